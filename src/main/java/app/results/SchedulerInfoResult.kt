package app.results

import app.result.ResultData

/** The SCHEDULER_INFO job's result: what triggered the task. */
data class SchedulerInfoResult(
    override val dataEndpoint: String,
    override val id: Long,
    override val taskName: String,
    override val jobType: String,
    override val taskId: Long,
    override val timeOfResult: Long,
    val triggerType: String,
) : ResultData()
