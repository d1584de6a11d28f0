package app.results

import app.model.DataUsage
import app.result.ResultData

/** The DATA_USAGE job's result: the device's and the app's traffic counters at the time. */
data class DataUsageResult(
    override val id: Long,
    override val taskId: Long,
    override val taskName: String,
    override val jobType: String,
    override val dataEndpoint: String,
    override val timeOfResult: Long,
    val dataUsage: DataUsage,
) : ResultData()
