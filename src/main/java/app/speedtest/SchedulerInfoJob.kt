package app.speedtest

import app.jobs.AbstractTestTask
import app.results.SchedulerInfoResult
import app.service.DataStore
import app.time.DateTimeRepository
import app.util.CommonUtils2

/**
 * Job type 25: reports what started the task: the trigger that the task runner keeps for the task
 * in the shared job data ([dataStore], the task's value), or UNKNOWN when it kept none.
 */
class SchedulerInfoJob(
    jobIdFactory: CommonUtils2,
    private val dataStore: DataStore,
    private val dateTimeRepository: DateTimeRepository
) : AbstractTestTask(jobIdFactory) {

    override fun getTypeName() = JobType.SCHEDULER_INFO.name

    override fun execute(id: Long, taskName: String, dataEndpoint: String, isManualExecution: Boolean) {
        super.execute(id, taskName, dataEndpoint, isManualExecution)
        val triggerType = dataStore.getTriggerType(id) ?: UNKNOWN_TRIGGER
        val result = SchedulerInfoResult(
            dataEndpoint, getJobId(), taskName, getTypeName(), id, dateTimeRepository.currentEpochMillis(), triggerType
        )
        callback?.onResult(getTypeName(), result)
        finishTask(taskName, id)
        callback?.onComplete(getTypeName(), result)
    }

    private companion object {
        const val UNKNOWN_TRIGGER = "UNKNOWN"
    }
}
