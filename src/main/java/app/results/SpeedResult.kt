package app.results

import app.result.ResultData

/** The result of a speed test as a whole: download and upload speed and latency. */
data class SpeedResult(
    override val id: Long,
    override val taskId: Long,
    override val taskName: String,
    override val jobType: String,
    override val dataEndpoint: String,
    override val timeOfResult: Long,
    val download: Double,
    val upload: Double,
    val latency: Double,
) : ResultData()
