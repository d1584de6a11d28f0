package app.config

import app.qos.TTQoSTestSize

/** One server of a throughput upload test. */
data class TestSettings(
    val url: String,
    val httpMethod: String,
    val timeoutMs: Long,
    val urlSuffixRange: Int,
    val monitorCollectionRateMs: Long,
    val testSize: TTQoSTestSize
)
