package app.results

import app.result.ResultData

/** The THROUGHPUT_DOWNLOAD job's result. */
data class ThroughputDownloadResult(
    override val id: Long,
    override val taskId: Long,
    override val taskName: String,
    override val timeOfResult: Long,
    override val dataEndpoint: String,
    override val jobType: String,
    val speed: Double,
    val bytesOnly: Double,
    val testServer: String,
    val awsDiagnostic: String?,
    val testSize: Long,
    val testStatus: Int,
    val dnsLookupTime: Int,
    val ttfa: Int,
    val ttfb: Int,
    val awsEdgeLocation: String?,
    val awsXCache: String?,
    val times: String?,
    val cumulativeBytes: String?,
    val events: String?,
) : ResultData()
