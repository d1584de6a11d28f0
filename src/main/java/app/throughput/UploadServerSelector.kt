package app.throughput

import android.content.Context
import android.telephony.TelephonyManager
import app.monitor.SpeedTestSettings
import app.results.LatencyResultItem
import app.system.AppSystemState
import java.util.Random

/**
 * Picks the server of a download or upload speed test among the configured ones: the one the
 * task's latency job measured the lowest mean round trip to. [buildUploadUrl] gives the URL of a
 * test against a server: the server's URL for an upload, its file of the download's size for a
 * download.
 */
class UploadServerSelector(
    private val context: Context,
    private val telephonyManager: TelephonyManager?,
    private val deviceInfoProvider: AppSystemState,
    private val speedTestConfig: SpeedTestSettings,
    private val latencySamples: List<LatencyResultItem>,
    private val sdkVersion: Int
) {
    val serverNames: List<String> = speedTestConfig.servers.map { it.name }

    var selectedServerName: String = INVALID

    val random = Random()

    /** The listed server with the lowest measured latency; "invalid-server-name" when none was measured. */
    fun selectServerName(names: List<String>): String =
        latencySamples.filter { it.endpointName in names && it.mean != null }
            .minByOrNull { it.mean!! }?.endpointName ?: INVALID

    /** The URL of [testType] against the server named [name]; empty for a name not configured. */
    fun buildUploadUrl(name: String, testType: UploadTestBase.TestType): String {
        val url = speedTestConfig.servers.firstOrNull { it.name == name }?.url ?: return ""
        return when (testType) {
            UploadTestBase.TestType.UPLOAD -> url
            UploadTestBase.TestType.DOWNLOAD -> url + "${speedTestConfig.downloadPayloadSize}.bin"
        }
    }

    companion object {
        const val INVALID = "invalid-server-name"
    }
}
