/*
 * Groups server response test settings, keeping testServers as a raw org.json JSONArray instead of
 * typed entries.
 */
package app.config

import org.json.JSONArray

data class ServerResponseTestConfig(
    val testServers: JSONArray,
    val packetSizeBytes: Int,
    val packetCount: Int,
    val timeoutMs: Long,
    val packetDelayMs: Int,
    val testServerDefault: String
)
