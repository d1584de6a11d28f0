package app.results

import app.result.ResultData

/**
 * The DOWNLOAD_SPEED job's result: the measured speeds (whole test and trimmed), bytes received
 * and the sample lists, and the server the download came from.
 */
data class DownloadSpeedResult(
    override val id: Long,
    override val taskId: Long,
    override val taskName: String,
    override val jobType: String,
    override val dataEndpoint: String,
    override val timeOfResult: Long,
    val tts: Long,
    val speed: Long,
    val speedTrimmed: Long,
    val size: Long,
    val time: Long?,
    val fileSizes: String?,
    val times: String?,
    val ip: String,
    val host: String,
    val threads: Int,
    val cdn: String,
    val unreliable: Int,
    val events: String?,
    val monitorType: Int,
    val totalDataUsed: Long,
) : ResultData()
