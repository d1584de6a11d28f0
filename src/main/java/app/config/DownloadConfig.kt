package app.config

import app.qos.TTQoSTestSize

/** One server of a throughput download test. */
data class DownloadConfig(
    val url: String,
    val timeoutMs: Long,
    val monitorCollectionRateMs: Long,
    val testSize: TTQoSTestSize
)
