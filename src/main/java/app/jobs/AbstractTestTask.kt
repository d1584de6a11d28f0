package app.jobs

import app.result.ResultData
import app.service.SettingsStore
import app.util.CommonUtils2
import config.AppConfig

/**
 * A measurement job that a task runs; JobFactory builds one per JobType. The task sets [callback]
 * and [configRepository], then calls [execute] with its id, name and data endpoint. The job reports
 * through [callback] under its type name and calls [finishTask] when it is done, or [resetTask]
 * when it ends without a result. [stop] interrupts a running job.
 */
abstract class AbstractTestTask(private val jobIdFactory: CommonUtils2) {

    /** Receives what a job reports; [jobType] is the job's [getTypeName]. */
    interface Callback {
        /** An intermediate result while the job runs. */
        fun onProgress(jobType: String, result: ResultData)

        /** The job's result. */
        fun onResult(jobType: String, result: ResultData)

        /** The job's result once the job has finished; the last thing the job reports. */
        fun onComplete(jobType: String, result: ResultData)

        /** The job ended without a result; [error] tells why. */
        fun onError(jobType: String, error: String)
    }

    var callback: Callback? = null

    /** Where [getConfig] reads the SDK config from: the task's config repository. */
    lateinit var configRepository: SettingsStore

    /** The id of the task the job runs for, as given to [execute]. */
    var taskId: Long = 0L
        private set

    private var runningTaskName: String = ""

    private var jobId: Long = 0L

    /** The data endpoint of the task the job runs for, as given to [execute]. */
    var dataEndpoint: String = ""
        private set

    /** True from [execute] until the job finishes, is reset or is stopped. */
    @Volatile
    var isExecuting: Boolean = false
        private set

    /** The job's type name: the JobType name under which JobFactory builds the job again. */
    abstract fun getTypeName(): String

    /** The name of the task the job runs for, as given to [execute]. */
    fun getTaskName(): String = runningTaskName

    /**
     * The id of the job's current run, new at each [execute]: the id of every result the run
     * reports, so that they go out as one report row.
     */
    fun getJobId(): Long = jobId

    /** The SDK config for the job's task: with the task's own measurement config, if it has one. */
    fun getConfig(): AppConfig = configRepository.getConfig(runningTaskName)

    open fun execute(id: Long, taskName: String, dataEndpoint: String, isManualExecution: Boolean) {
        taskId = id
        jobId = jobIdFactory.createJobId()
        runningTaskName = taskName
        this.dataEndpoint = dataEndpoint
        isExecuting = true
    }

    open fun finishTask(taskName: String, id: Long) {
        isExecuting = false
    }

    open fun resetTask(taskName: String, id: Long) {
        isExecuting = false
    }

    open fun stop(taskName: String, id: Long) {
        isExecuting = false
    }
}
