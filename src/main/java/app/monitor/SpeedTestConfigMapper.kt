/*
 * Converts a SpeedTestConfig into the SpeedTestSettings the test jobs run with, all in one call to
 * map. map derives only the chunk sizes, thread counts, byte payload sizes and the upload sample
 * cap. All other fields, such as durations, timeouts, ping values and servers, are copied across
 * without checks.
 */
package app.monitor

import app.config.SpeedTestConfig
import app.reporting.CrashReporter

/**
 * Reads the settings of the download, upload and latency jobs out of the speed-test config. The
 * byte thresholds are in kilobytes (1024 bytes); a chunk size of 0 or less takes [DEFAULT_CHUNK_SIZE].
 * Samples are taken every [SAMPLING_INTERVAL_MS], as many as the longest duration needs.
 */
class SpeedTestConfigMapper(private val crashReporter: CrashReporter, private val mode: Int) {

    fun map(config: SpeedTestConfig): SpeedTestSettings {
        // Chunk-size fallback: a configured 0 or -1 gives 16384 bytes, while 8192 stays 8192. The
        // resolved Cloudflare value feeds both uploadChunkSize and cloudflareChunkSize.
        val cloudflareChunkSize = if (config.cloudflareChunkSize > 0) config.cloudflareChunkSize else DEFAULT_CHUNK_SIZE
        val cloudfrontChunkSize = if (config.cloudfrontChunkSize > 0) config.cloudfrontChunkSize else DEFAULT_CHUNK_SIZE
        // The sample cap follows the longest of the three upload durations, so one cap fits every
        // mode. With 5000, 10000 and 8000 ms, 10000 / 100 gives 100, plus 1 gives 101. Any
        // duration under 100 ms still gives 2.
        val longestUpload = maxOf(config.uploadDurationBg, config.uploadDurationFg, config.uploadDurationFgWifi)
        // Thread counts are raised to at least 1, so a config with 0 threads still runs one.
        return SpeedTestSettings(
            downloadDuration = config.downloadDurationBg,
            downloadDurationManual = config.downloadDurationFg,
            downloadDurationManualWifi = config.downloadDurationFgWifi,
            downloadThreadCount = maxOf(config.downloadThreads, 1),
            downloadPayloadSize = kilobytesToBytes(config.downloadThresholdInKilobytes),
            downloadTimeout = config.downloadTimeout,
            uploadDuration = config.uploadDurationBg,
            uploadDurationManual = config.uploadDurationFg,
            uploadDurationManualWifi = config.uploadDurationFgWifi,
            uploadThreadCount = maxOf(config.uploadThreads, 1),
            uploadPayloadSize = kilobytesToBytes(config.uploadThresholdInKilobytes),
            uploadChunkSize = cloudflareChunkSize,
            uploadTimeout = config.uploadTimeout,
            cloudflareChunkingMethod = config.cloudflareChunkingMethod,
            cloudflareChunkSize = cloudflareChunkSize,
            cloudfrontChunkingMethod = config.cloudfrontChunkingMethod,
            cloudfrontChunkSize = cloudfrontChunkSize,
            uploadSamplingInterval = SAMPLING_INTERVAL_MS,
            uploadMaxSamples = maxOf(longestUpload / SAMPLING_INTERVAL_MS, 1) + 1,
            numPings = config.numPings,
            pingMaxDuration = config.pingMaxDuration,
            pingTimeout = config.pingTimeout,
            pingWaitTime = config.pingWaitTime,
            servers = config.servers
        )
    }

    /**
     * The byte count is clamped to the range 0 to Int.MAX_VALUE. For example, 2048 KB gives
     * 2097152, a negative value gives 0, and 3000000 KB (3072000000 bytes) is cut to 2147483647.
     */
    private fun kilobytesToBytes(kilobytes: Long): Int = (kilobytes * 1024L).coerceIn(0L, Int.MAX_VALUE.toLong()).toInt()

    companion object {
        const val DEFAULT_CHUNK_SIZE = 16 * 1024
        const val SAMPLING_INTERVAL_MS = 100
    }
}
