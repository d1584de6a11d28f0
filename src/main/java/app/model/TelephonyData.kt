/*
 * Holds one snapshot of telephony and SIM readings and writes it as a flat JSON object in toJson.
 * Four fields have no defaults, so every instance must supply the call state, data activity, data
 * state and roaming flag. The other nineteen default to null, so any subset of them may be filled.
 * Each property maps to one fixed snake_case key.
 */
package app.model

import app.util.CommonUtils
import org.json.JSONObject

/** The TELEPHONY_DATA section of a device report (CoreResultItem); [toJson] writes the keys the report codec reads back. */
data class TelephonyData(
    val callState: Int,
    val dataActivity: Int,
    val dataState: Int,
    val isNetworkRoaming: Boolean,
    val networkOperator: String? = null,
    val simOperator: String? = null,
    val networkOperatorName: String? = null,
    val simOperatorName: String? = null,
    val networkType: Int? = null,
    val voiceNetworkType: Int? = null,
    val activeModemCount: Int? = null,
    val supportedModemCount: Int? = null,
    val isDataCapable: Boolean? = null,
    val isDataConnectionAllowed: Boolean? = null,
    val dataDisabledReasons: String? = null,
    val capabilitySlicingSupported: Boolean? = null,
    val equivalentHomePlmns: String? = null,
    val isActiveNetworkMetered: Boolean? = null,
    val restrictBackgroundStatus: Int? = null,
    val simState: Int? = null,
    val simGroupIdLevel1: String? = null,
    val accessPointName: String? = null,
    val dnsServers: String? = null,
) {
    /**
     * A new JSONObject is built on each call, so a caller can change the result without touching
     * this instance or later results.
     */
    fun toJson(): JSONObject = JSONObject().also {
        // The four required fields go in with JSONObject.put, so their keys appear in every
        // output. The Int and Boolean values are stored as JSON numbers and booleans.
        it.put("call_state", callState)
        it.put("data_activity", dataActivity)
        it.put("data_state", dataState)
        it.put("is_network_roaming", isNetworkRoaming)
        // From here on each nullable field goes through CommonUtils.putJsonIfNotNull. Values such
        // as dataDisabledReasons, equivalentHomePlmns and dnsServers arrive as single strings, so
        // their format is set by whoever builds this object.
        CommonUtils.putJsonIfNotNull(it, "network_operator", networkOperator)
        CommonUtils.putJsonIfNotNull(it, "sim_operator", simOperator)
        CommonUtils.putJsonIfNotNull(it, "network_operator_name", networkOperatorName)
        CommonUtils.putJsonIfNotNull(it, "sim_operator_name", simOperatorName)
        CommonUtils.putJsonIfNotNull(it, "network_type", networkType)
        CommonUtils.putJsonIfNotNull(it, "voice_network_type", voiceNetworkType)
        CommonUtils.putJsonIfNotNull(it, "active_modem_count", activeModemCount)
        CommonUtils.putJsonIfNotNull(it, "supported_modem_count", supportedModemCount)
        CommonUtils.putJsonIfNotNull(it, "is_data_capable", isDataCapable)
        CommonUtils.putJsonIfNotNull(it, "is_data_connection_allowed", isDataConnectionAllowed)
        CommonUtils.putJsonIfNotNull(it, "data_disabled_reasons", dataDisabledReasons)
        CommonUtils.putJsonIfNotNull(it, "capability_slicing_supported", capabilitySlicingSupported)
        CommonUtils.putJsonIfNotNull(it, "equivalent_home_plmns", equivalentHomePlmns)
        CommonUtils.putJsonIfNotNull(it, "is_active_network_metered", isActiveNetworkMetered)
        CommonUtils.putJsonIfNotNull(it, "restrict_background_status", restrictBackgroundStatus)
        CommonUtils.putJsonIfNotNull(it, "sim_state", simState)
        CommonUtils.putJsonIfNotNull(it, "sim_group_id_level1", simGroupIdLevel1)
        CommonUtils.putJsonIfNotNull(it, "access_point_name", accessPointName)
        CommonUtils.putJsonIfNotNull(it, "dns_servers", dnsServers)
    }
}
