package app.monitor

import app.server.ServerInfo

/**
 * What the download, upload and latency jobs run with, read from the SDK's speed-test config:
 * durations in ms (scheduled, manual, manual on Wi-Fi), threads, the bytes of each request, the
 * chunking of uploads per CDN, the sampling, the pings of the latency job and the servers.
 */
data class SpeedTestSettings(
    val downloadDuration: Int,
    val downloadDurationManual: Int,
    val downloadDurationManualWifi: Int,
    val downloadThreadCount: Int,
    val downloadPayloadSize: Int,
    val downloadTimeout: Int,
    val uploadDuration: Int,
    val uploadDurationManual: Int,
    val uploadDurationManualWifi: Int,
    val uploadThreadCount: Int,
    val uploadPayloadSize: Int,
    val uploadChunkSize: Int,
    val uploadTimeout: Int,
    val cloudflareChunkingMethod: Int,
    val cloudflareChunkSize: Int,
    val cloudfrontChunkingMethod: Int,
    val cloudfrontChunkSize: Int,
    val uploadSamplingInterval: Int,
    val uploadMaxSamples: Int,
    val numPings: Int,
    val pingMaxDuration: Int,
    val pingTimeout: Int,
    val pingWaitTime: Long,
    val servers: List<ServerInfo>
)
