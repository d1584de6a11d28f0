package config

/**
 * Limits a speed result must meet to rank as "rocket" (download and upload at least
 * [minDownload] and [minUpload], latency at most [maxLatency] ms), and whether that rank is used.
 */
data class RocketSpeedConfig(
    @JvmField val enabled: Boolean,
    @JvmField val minDownload: Long,
    @JvmField val minUpload: Long,
    @JvmField val maxLatency: Long
)
