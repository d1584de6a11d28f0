package app.results

import app.result.ResultData

/** One hop of a traceroute as the TRACEROUTE job reports it while it runs. */
data class TracerouteProgressResult(
    override val dataEndpoint: String,
    override val id: Long,
    override val taskName: String,
    override val jobType: String,
    override val taskId: Long,
    override val timeOfResult: Long,
    val hopResult: String?,
    val endpoint: String?,
    val ip: String?,
) : ResultData()
