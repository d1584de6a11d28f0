/*
 * Relays task-service and connection callbacks to one optional TaskListener, dropping every event
 * while taskListener is null. Most calls map one-to-one, but onTaskStopped becomes onTaskCancelled
 * without extraData, and onConnected becomes onServiceConnected.
 */
package app.task

import app.usecase.BaseUseCase
import app.usecase.TaskServiceCallback

class TaskEventForwarder(val sdkServiceDataSource: BaseUseCase<TaskServiceCallback>):
        TaskServiceCallback, BaseUseCase.ConnectionListener {
    interface TaskListener{
        fun onTaskComplete(taskId: String)
        fun onTaskError(taskId: String, jobId: String?,
                        error: String)
        fun onStart(taskId: String)
        fun onServiceConnected()
        fun onJobComplete(taskId: String, jobId: String,
                          extraData:String?)
        fun onTaskCancelled(taskId: String)
        fun onJobStarted(taskId: String,
                         jobId: String)
    }

    /**
     * Progress is reported to the listener as onJobStarted, and extraData is not passed on.
     */
    override fun onJobProgress(taskId: String, jobId: String, extraData: String?) {
        taskListener?.onJobStarted(taskId,jobId)
    }

    override fun onTaskComplete(taskId: String) {
        taskListener?.onTaskComplete(taskId)
    }

    /**
     * jobId is non-null here, though TaskListener.onTaskError accepts null.
     */
    override fun onTaskError(taskId: String, jobId: String, error: String) {
        taskListener?.onTaskError(taskId,jobId,error)
    }

    override fun onStart(taskId: String) {
        taskListener?.onStart(taskId)
    }

    override fun onJobComplete(taskId: String, jobId: String, extraData:String?) {
        taskListener?.onJobComplete(taskId,jobId,extraData)
    }

    override fun onTaskStopped(taskId: String, extraData: String?) {
        taskListener?.onTaskCancelled(taskId)
    }

    override fun onConnected() {
        taskListener?.onServiceConnected()
    }

    var taskListener: TaskListener?=null


}
