package app.results

import app.result.ResultData

/** A result made of several results of the same run (the APP_STATUS job's), each sent as its own report row. */
data class ResultGroup(
    override val id: Long,
    override val taskId: Long,
    override val taskName: String,
    override val jobType: String,
    override val dataEndpoint: String,
    override val timeOfResult: Long,
    val items: List<ResultData>,
) : ResultData()
