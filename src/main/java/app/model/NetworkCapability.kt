/*
 * Records the capabilities and transports of one network as nullable flags, plus two bandwidth
 * values and a capabilities string, and serializes them for the NETWORK_CAPABILITY section of a
 * device report. toJson makes a new JSONObject on each call and passes every one of the 34 fields
 * to CommonUtils.putJsonIfNotNull under its own key, in declaration order. Nothing is shared
 * between calls, and because all fields are vals the object written reflects only what the
 * constructor received.
 */
package app.model

import app.util.CommonUtils
import org.json.JSONObject

/** The NETWORK_CAPABILITY section of a device report (CoreResultItem); [toJson] writes the keys the report codec reads back. */
data class NetworkCapability(
    val isCaptivePortal: Boolean? = null,
    val isCbsReachable: Boolean? = null,
    val isDunEmergencyReachable: Boolean? = null,
    val isEimsEmergenciesReachable: Boolean? = null,
    val isRunningForeground: Boolean? = null,
    val isFotaReachable: Boolean? = null,
    val isIaReachable: Boolean? = null,
    val isImsReachable: Boolean? = null,
    val isInternetReachable: Boolean? = null,
    val isMmsReachable: Boolean? = null,
    val isNotCongested: Boolean? = null,
    val isNotMetered: Boolean? = null,
    val isNotRestricted: Boolean? = null,
    val isNotRoaming: Boolean? = null,
    val isNotSuspended: Boolean? = null,
    val isNotVpn: Boolean? = null,
    val isRcsReachable: Boolean? = null,
    val isSuplReachable: Boolean? = null,
    val isTrusted: Boolean? = null,
    val isValidated: Boolean? = null,
    val isWifiP2pReachable: Boolean? = null,
    val isXcapReachable: Boolean? = null,
    val isTransportBluetooth: Boolean? = null,
    val isTransportCellular: Boolean? = null,
    val isTransportEthernet: Boolean? = null,
    val isTransportLowpan: Boolean? = null,
    val isTransportVpn: Boolean? = null,
    val isTransportWifi: Boolean? = null,
    val isTransportWifiAware: Boolean? = null,
    val upstreamBandwidthKbps: Int? = null,
    val downstreamBandwidthKbps: Int? = null,
    val isNetworkEnterprise: Boolean? = null,
    val isConnectedToHeadUnit: Boolean? = null,
    val capabilities: String? = null,
) {
    /**
     * All 34 keys are distinct, so no put overwrites an earlier one and the order of the calls has
     * no effect on the content of the result.
     */
    fun toJson(): JSONObject = JSONObject().also {
        CommonUtils.putJsonIfNotNull(it, "is_captive_portal", isCaptivePortal)
        CommonUtils.putJsonIfNotNull(it, "is_cbs_reachable", isCbsReachable)
        CommonUtils.putJsonIfNotNull(it, "is_dun_emergency_reachable", isDunEmergencyReachable)
        CommonUtils.putJsonIfNotNull(it, "is_eims_emergencyReachable", isEimsEmergenciesReachable)
        CommonUtils.putJsonIfNotNull(it, "is_running_foreground", isRunningForeground)
        CommonUtils.putJsonIfNotNull(it, "is_fota_reachable", isFotaReachable)
        CommonUtils.putJsonIfNotNull(it, "is_ia_reachable", isIaReachable)
        CommonUtils.putJsonIfNotNull(it, "is_ims_reachable", isImsReachable)
        CommonUtils.putJsonIfNotNull(it, "is_internet_reachable", isInternetReachable)
        CommonUtils.putJsonIfNotNull(it, "is_mms_reachable", isMmsReachable)
        // The is_not_ keys keep the negated wording of their properties one to one: a true
        // isNotMetered is written as is_not_metered true, never inverted into a positive key.
        CommonUtils.putJsonIfNotNull(it, "is_not_congested", isNotCongested)
        CommonUtils.putJsonIfNotNull(it, "is_not_metered", isNotMetered)
        CommonUtils.putJsonIfNotNull(it, "is_not_restricted", isNotRestricted)
        CommonUtils.putJsonIfNotNull(it, "is_not_roaming", isNotRoaming)
        CommonUtils.putJsonIfNotNull(it, "is_not_suspended", isNotSuspended)
        CommonUtils.putJsonIfNotNull(it, "is_not_vpn", isNotVpn)
        CommonUtils.putJsonIfNotNull(it, "is_rcs_reachable", isRcsReachable)
        CommonUtils.putJsonIfNotNull(it, "is_supl_reachable", isSuplReachable)
        CommonUtils.putJsonIfNotNull(it, "is_trusted", isTrusted)
        CommonUtils.putJsonIfNotNull(it, "is_validated", isValidated)
        CommonUtils.putJsonIfNotNull(it, "is_wifi_p2p_reachable", isWifiP2pReachable)
        CommonUtils.putJsonIfNotNull(it, "is_xcap_reachable", isXcapReachable)
        // The is_transport_ keys are independent flags, one per transport, and nothing here forces
        // only one of them to be true in a report.
        CommonUtils.putJsonIfNotNull(it, "is_transport_bluetooth", isTransportBluetooth)
        CommonUtils.putJsonIfNotNull(it, "is_transport_cellular", isTransportCellular)
        CommonUtils.putJsonIfNotNull(it, "is_transport_ethernet", isTransportEthernet)
        CommonUtils.putJsonIfNotNull(it, "is_transport_lowpan", isTransportLowpan)
        CommonUtils.putJsonIfNotNull(it, "is_transport_vpn", isTransportVpn)
        CommonUtils.putJsonIfNotNull(it, "is_transport_wifi", isTransportWifi)
        CommonUtils.putJsonIfNotNull(it, "is_transport_wifi_aware", isTransportWifiAware)
        // Both bandwidths are Ints passed through unchanged, with kbps in the property and the key
        // alike; 50000 goes out as 50000, with no unit conversion.
        CommonUtils.putJsonIfNotNull(it, "upstream_bandwidth_kbps", upstreamBandwidthKbps)
        CommonUtils.putJsonIfNotNull(it, "downstream_bandwidth_kbps", downstreamBandwidthKbps)
        CommonUtils.putJsonIfNotNull(it, "is_network_enterprise", isNetworkEnterprise)
        CommonUtils.putJsonIfNotNull(it, "is_connected_to_head_unit", isConnectedToHeadUnit)
        // capabilities is one string written as it is, kept apart from the flags above and not
        // parsed into them.
        CommonUtils.putJsonIfNotNull(it, "capabilities", capabilities)
    }
}
