/*
 * Holds one snapshot of the phone's service state and writes it as the SERVICE_STATE section of a
 * device report, into a new JSONObject on each toJson call.
 */
package app.model

import app.util.CommonUtils
import org.json.JSONObject

/** The SERVICE_STATE section of a device report (CoreResultItem); [toJson] writes the keys the report codec reads back. */
data class ServiceState(
    val isManualSelection: Boolean,
    val networkOperatorLongName: String? = null,
    val networkOperatorName: String? = null,
    val isRoaming: Boolean,
    val state: Int? = null,
    val isUsingCarrierAggregation: Boolean? = null,
    val serviceStateContent: String? = null,
    val cellBandwidths: String? = null,
    val updateTime: Long? = null,
    val networkRegistrationInfo: String? = null,
) {
    fun toJson(): JSONObject = JSONObject().also {
        // isManualSelection and isRoaming are non-null and go through JSONObject.put directly, so
        // their keys are in every result: ServiceState(isManualSelection = false, isRoaming =
        // true) yields is_manual false and is_roaming true even with nothing else set.
        it.put("is_manual", isManualSelection)
        CommonUtils.putJsonIfNotNull(it, "operator_alpha_long", networkOperatorLongName)
        // networkOperatorName is written under operator_numeric and networkOperatorLongName under
        // operator_alpha_long; the key, not the property name, is what a reader looks up.
        CommonUtils.putJsonIfNotNull(it, "operator_numeric", networkOperatorName)
        it.put("is_roaming", isRoaming)
        CommonUtils.putJsonIfNotNull(it, "state", state)
        CommonUtils.putJsonIfNotNull(it, "is_using_carrier_aggregation", isUsingCarrierAggregation)
        CommonUtils.putJsonIfNotNull(it, "service_state_content", serviceStateContent)
        CommonUtils.putJsonIfNotNull(it, "cell_bandwidths", cellBandwidths)
        CommonUtils.putJsonIfNotNull(it, "service_state_update_time", updateTime)
        CommonUtils.putJsonIfNotNull(it, "network_registration_info", networkRegistrationInfo)
    }
}
