package app.results

import app.result.ResultData

/**
 * The UPLOAD_SPEED job's result: the measured speeds (whole test, trimmed, and from the send
 * buffer), bytes sent and the sample lists, and the server the upload went to.
 */
data class UploadSpeedResult(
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
    val uploadIp: String,
    val uploadHost: String,
    val threads: Int,
    val cdn: String,
    val unreliable: Int,
    val events: String?,
    val monitorType: Int,
    val speedBuff: Long,
    val speedTrimmedBuff: Long,
    val totalDataUsed: Long,
) : ResultData()
