/*
 * Holds one reading of the Wi-Fi connection and scan state and writes it as a flat JSON object in
 * toJson. All twenty-seven fields are nullable with null defaults, so any subset may be filled.
 * Each field is handed to CommonUtils.putJsonIfNotNull under a fixed snake_case key. There is no
 * logic beyond that mapping, and toJson builds a new JSONObject on each call.
 */
package app.model

import app.util.CommonUtils
import org.json.JSONObject

/** The WIFI_STATUS section of a device report (CoreResultItem); [toJson] writes the keys the report codec reads back. */
data class WifiStatus(
    val bssid: String? = null,
    val frequency: Int? = null,
    val ssid: String? = null,
    val isHiddenSsid: Boolean? = null,
    val linkPsd: Int? = null,
    val rssi: Int? = null,
    val ip: Int? = null,
    val supplicantState: String? = null,
    val capabilities: String? = null,
    val centerFq0: Int? = null,
    val centerFq1: Int? = null,
    val channelWidth: Int? = null,
    val freq: Int? = null,
    val is80211mcResponder: Boolean? = null,
    val isPasspoint: Boolean? = null,
    val level: Int? = null,
    val operatorName: String? = null,
    val venueName: String? = null,
    val scanAge: Long? = null,
    val wifiOn: Boolean? = null,
    val wifiStandard: Int? = null,
    val subscriptionId: Int? = null,
    val wifiTxLinkSpeedMbps: Int? = null,
    val wifiRxLinkSpeedMbps: Int? = null,
    val wifiProvisionerCarrierName: String? = null,
    val wifiCurrentSecurityType: Int? = null,
    val wifiInfoString: String? = null,
) {
    /**
     * The order of the calls does not matter to a JSON reader. What must stay in step with the
     * reading side is each key string.
     */
    fun toJson(): JSONObject = JSONObject().also {
        CommonUtils.putJsonIfNotNull(it, "bssid", bssid)
        // frequency and freq are separate fields with separate keys, as are rssi and level. Each
        // of them is written on its own, so either member of a pair can be present without the
        // other.
        CommonUtils.putJsonIfNotNull(it, "frequency", frequency)
        CommonUtils.putJsonIfNotNull(it, "ssid", ssid)
        CommonUtils.putJsonIfNotNull(it, "is_hidden_ssid", isHiddenSsid)
        CommonUtils.putJsonIfNotNull(it, "link_psd", linkPsd)
        CommonUtils.putJsonIfNotNull(it, "rssi", rssi)
        // ip is an Int, so it goes out as a JSON number, not as dotted text.
        CommonUtils.putJsonIfNotNull(it, "ip", ip)
        CommonUtils.putJsonIfNotNull(it, "supplicant_state", supplicantState)
        CommonUtils.putJsonIfNotNull(it, "capabilities", capabilities)
        // The two center-frequency keys have an underscore before the digit (center_fq_0) that the
        // property names lack, so these key strings must be copied exactly.
        CommonUtils.putJsonIfNotNull(it, "center_fq_0", centerFq0)
        CommonUtils.putJsonIfNotNull(it, "center_fq_1", centerFq1)
        CommonUtils.putJsonIfNotNull(it, "channel_width", channelWidth)
        CommonUtils.putJsonIfNotNull(it, "freq", freq)
        CommonUtils.putJsonIfNotNull(it, "is_80211mc_responder", is80211mcResponder)
        CommonUtils.putJsonIfNotNull(it, "is_passpoint", isPasspoint)
        CommonUtils.putJsonIfNotNull(it, "level", level)
        CommonUtils.putJsonIfNotNull(it, "operator_name", operatorName)
        CommonUtils.putJsonIfNotNull(it, "venue_name", venueName)
        // scanAge is a Long and is written as a JSON number, like the Int fields.
        CommonUtils.putJsonIfNotNull(it, "scan_age", scanAge)
        CommonUtils.putJsonIfNotNull(it, "wifi_on", wifiOn)
        CommonUtils.putJsonIfNotNull(it, "wifi_standard", wifiStandard)
        CommonUtils.putJsonIfNotNull(it, "subscription_id", subscriptionId)
        CommonUtils.putJsonIfNotNull(it, "wifi_tx_link_speed_mbps", wifiTxLinkSpeedMbps)
        CommonUtils.putJsonIfNotNull(it, "wifi_rx_link_speed_mbps", wifiRxLinkSpeedMbps)
        CommonUtils.putJsonIfNotNull(it, "wifi_provisioner_carrier_name", wifiProvisionerCarrierName)
        CommonUtils.putJsonIfNotNull(it, "wifi_current_security_type", wifiCurrentSecurityType)
        CommonUtils.putJsonIfNotNull(it, "wifi_info_string", wifiInfoString)
    }
}
