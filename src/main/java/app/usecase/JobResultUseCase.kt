package app.usecase

import android.app.Application
import app.command.base.JobResultListener
import app.command.base.JobResultTest
import app.job.JobType
import java.lang.ref.WeakReference

class JobResultUseCase(context: Application) :
    BaseUseCase<TaskServiceCallback>(context) {

    override val connection = JobResultConnection(this)

    override val resultType: JobType
        get() = JobType.JOB_RESULT

    var callback: ServiceCallback? = null
    var service2: JobResultTest? = null

    /**
     * Unregisters the callback while both references are still set, then unbinds through super.
     */
    override fun release() {
        service2?.let {
            it.unregisterListener(callback)
        }
        service2 = null
        callback = null
        super.release()
    }

    /**
     * This only creates the callback; the connection registers it once the service connects, so
     * bind must run before that.
     */
    override fun bind() {
        callback = ServiceCallback(this)
    }

    class ServiceCallback(useCase: BaseUseCase<TaskServiceCallback>) :
        JobResultListener.Stub() {
        /**
         * The weak reference keeps the binder stub from holding the use case alive; once the use
         * case is collected, incoming calls are dropped.
         */
        private val useCaseRef = WeakReference(useCase)

        override fun onSuccess(taskId: String, jobId: String, result: String) {
            useCaseRef.get()?.service?.onSuccess(taskId, jobId, result)
        }

        override fun onFailure(taskId: String, jobId: String, result: String) {
            useCaseRef.get()?.service?.onFailure(taskId, jobId, result)
        }

        override fun onError(type: String) {
            useCaseRef.get()?.service?.onError(type)
        }

        override fun onTimeout(taskId: String, jobId: String, error: String) {
            useCaseRef.get()?.service?.onTimeout(taskId, jobId, error)
        }

        override fun onStart(type: String) {
            useCaseRef.get()?.service?.onStart(type)
        }

        override fun onProgress(type: String, result: String) {
            useCaseRef.get()?.service?.onProgress(type, result)
        }
    }
}
