package app.results

import app.result.ResultData

/** The CORE job's result: its device reports, each sent as its own report row. */
data class CoreResult(
    override val id: Long,
    override val taskId: Long,
    override val taskName: String,
    override val jobType: String,
    override val dataEndpoint: String,
    override val timeOfResult: Long,
    val items: List<CoreResultItem>,
) : ResultData()
