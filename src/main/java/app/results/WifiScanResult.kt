package app.results

import app.model.WifiScanLocation
import app.result.ResultData
import org.json.JSONObject

/** One access point seen by a Wi-Fi scan, with the app, SDK and config versions of the scan. */
data class WifiScanResult(
    override val dataEndpoint: String,
    override val id: Long,
    override val taskName: String,
    override val jobType: String,
    override val taskId: Long,
    override val timeOfResult: Long,
    val appVersion: String,
    val sdkVersionCode: String,
    val databaseVersionCode: Int,
    val androidReleaseName: String,
    val androidSdk: Int,
    val clientVersionCode: Long,
    val cohortId: String,
    val reportConfigRevision: Int,
    val reportConfigId: Int,
    val configHash: String,
    val connectionId: String?,
    val connectionStartTime: Long?,
    val bssid: String,
    val ssid: String,
    val rssi: Int,
    val frequency: Int,
    val capabilities: String,
    val channelWidth: Int?,
    val wifiStandard: Int?,
    val informationElements: String?,
    val scanLocation: WifiScanLocation?,
) : ResultData() {

    /** The keys the Wi-Fi scan codec writes, so the text reads back through it. */
    override fun fillJson(jsonObject: JSONObject) {
        val scan = ReflectionOrWifiScanResultMapper.wifiScanToJson(this)
        scan.keys().forEach { jsonObject.put(it, scan.get(it)) }
    }
}
