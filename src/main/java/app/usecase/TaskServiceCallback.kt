package app.usecase

/** Receives the job-result events that JobResultUseCase's service callback forwards. */
interface TaskServiceCallback {
    fun onSuccess(taskId: String, jobId: String, result: String)
    fun onFailure(taskId: String, jobId: String, result: String)
    fun onError(type: String)
    fun onTimeout(taskId: String, jobId: String, error: String)
    fun onStart(type: String)
    fun onProgress(type: String, result: String)
}
