package app.results

import app.result.ResultData

/** The THROUGHPUT_UPLOAD job's result. */
data class ThroughputUploadResult(
    override val id: Long,
    override val taskId: Long,
    override val taskName: String,
    override val timeOfResult: Long,
    override val dataEndpoint: String,
    override val jobType: String,
    val speed: Double,
    val speedTestBytesOnly: Double,
    val testServer: String,
    val testServerTimestamp: Long,
    val awsDiagnostics: String?,
    val testSize: Long,
    val testStatus: Int,
    val dnsLookupTime: Int,
    val ttfa: Int,
    val awsEdgeLocation: String?,
    val times: String?,
    val cumulativeBytes: String?,
    val events: String?,
) : ResultData()
