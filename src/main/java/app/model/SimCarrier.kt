/*
 * Holds the SIM's carrier identity, state and access point name and serializes them for the
 * SIM_CARRIER section, one CommonUtils.putJsonIfNotNull call per field into a new JSONObject.
 */
package app.model

import app.util.CommonUtils
import org.json.JSONObject

/** The SIM_CARRIER section of a device report (CoreResultItem); [toJson] writes the keys the report codec reads back. */
data class SimCarrier(
    val carrierId: Int? = null,
    val carrierName: String? = null,
    val specificCarrierId: Int? = null,
    val specificCarrierName: String? = null,
    val simState: Int? = null,
    val simGroupIdLevel1: String? = null,
    val accessPointName: String? = null,
) {
    fun toJson(): JSONObject = JSONObject().also {
        CommonUtils.putJsonIfNotNull(it, "sim_carrier_id", carrierId)
        CommonUtils.putJsonIfNotNull(it, "sim_carrier_name", carrierName)
        CommonUtils.putJsonIfNotNull(it, "sim_specific_carrier_id", specificCarrierId)
        CommonUtils.putJsonIfNotNull(it, "sim_specific_carrier_name", specificCarrierName)
        CommonUtils.putJsonIfNotNull(it, "sim_state", simState)
        CommonUtils.putJsonIfNotNull(it, "sim_group_id_level1", simGroupIdLevel1)
        // Every key but this one carries a sim_ prefix, so carrierId becomes sim_carrier_id while
        // accessPointName stays access_point_name.
        CommonUtils.putJsonIfNotNull(it, "access_point_name", accessPointName)
    }
}
