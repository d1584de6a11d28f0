package app.usecase

/**
 * Receives the job events of the SDK's task runs, which JobResultUseCase's service callback hands
 * on from the SDK service's JobResultListener calls (named in brackets). Ids are the task's id and
 * the job's type name.
 */
interface TaskServiceCallback {
    /** A run of the task started (onStart). */
    fun onStart(taskId: String)

    /** A job of the run started (onProgress); no extra data comes with it. */
    fun onJobProgress(taskId: String, jobId: String, extraData: String?)

    /** A job ended with its result, as JSON (onSuccess). */
    fun onJobComplete(taskId: String, jobId: String, extraData: String?)

    /** A job ended with an error (onFailure). */
    fun onTaskError(taskId: String, jobId: String, error: String)

    /** The run was interrupted: a job was stopped before its end, for the reason given (onTimeout). */
    fun onTaskStopped(taskId: String, extraData: String?)

    /** The run is over (onError). */
    fun onTaskComplete(taskId: String)
}
