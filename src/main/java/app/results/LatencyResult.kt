package app.results

import app.result.ResultData

/**
 * The LATENCY job's result for one endpoint: its name, URL, host and IP, the round-trip times
 * measured (mean, median, min, max, count and all of them), the share that succeeded, and the raw
 * results. A value that was not measured is null.
 */
data class LatencyResult(
    override val id: Long,
    override val taskId: Long,
    override val taskName: String,
    override val jobType: String,
    override val dataEndpoint: String,
    override val timeOfResult: Long,
    val endpointName: String?,
    val endpointUrl: String?,
    val hostname: String?,
    val mean: Float?,
    val median: Float?,
    val min: Int?,
    val max: Int?,
    val nr: Int?,
    val full: String?,
    val ip: String?,
    val success: Float?,
    val results: String?,
) : ResultData()
