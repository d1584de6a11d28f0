package app.results

import app.config.Connection
import app.result.ResultData

/** The CONNECTION_INFO job's result: a network connection of the device, sent once it has ended or the job flushes it. */
data class FlushConnectionInfoResult(
    override val id: Long,
    override val taskId: Long,
    override val taskName: String,
    override val jobType: String,
    override val dataEndpoint: String,
    override val timeOfResult: Long,
    val connection: Connection,
) : ResultData()
