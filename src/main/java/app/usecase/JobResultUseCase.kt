package app.usecase

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.RemoteException
import app.command.base.JobResultListener
import app.command.base.JobResultTest
import app.job.JobType
import com.raltatia.sdk.data.task.TaskSdkService
import java.lang.ref.WeakReference

class JobResultUseCase(context: Application) :
    BaseUseCase<TaskServiceCallback>(context) {

    override val connection = JobResultConnection(this)

    override val resultType: JobType
        get() = JobType.JOB_RESULT

    var callback: ServiceCallback? = null
    var jobResultService: JobResultTest? = null

    /**
     * Unregisters the callback while both references are still set, then unbinds through super; a
     * service whose process has died can't be reached, and is unbound all the same.
     */
    override fun release() {
        jobResultService?.let {
            try {
                it.unregisterListener(callback)
            } catch (e: RemoteException) {
            }
        }
        jobResultService = null
        callback = null
        super.release()
    }

    /**
     * Creates the callback and binds the SDK's task service; the connection registers the callback
     * once the service connects.
     */
    override fun bind() {
        callback = ServiceCallback(this)
        context.bindService(Intent(context, TaskSdkService::class.java), connection, Context.BIND_AUTO_CREATE)
    }

    class ServiceCallback(useCase: BaseUseCase<TaskServiceCallback>) :
        JobResultListener.Stub() {
        /**
         * The weak reference keeps the binder stub from holding the use case alive; once the use
         * case is collected, incoming calls are dropped.
         */
        private val useCaseRef = WeakReference(useCase)

        override fun onSuccess(taskId: String, jobId: String, result: String) {
            useCaseRef.get()?.service?.onJobComplete(taskId, jobId, result)
        }

        override fun onFailure(taskId: String, jobId: String, result: String) {
            useCaseRef.get()?.service?.onTaskError(taskId, jobId, result)
        }

        override fun onError(taskId: String) {
            useCaseRef.get()?.service?.onTaskComplete(taskId)
        }

        override fun onTimeout(taskId: String, jobId: String, error: String) {
            useCaseRef.get()?.service?.onTaskStopped(taskId, error)
        }

        override fun onStart(taskId: String) {
            useCaseRef.get()?.service?.onStart(taskId)
        }

        override fun onProgress(taskId: String, jobId: String) {
            useCaseRef.get()?.service?.onJobProgress(taskId, jobId, null)
        }
    }
}
