/*
 * Holds one subscription's details, the active count, its carrier and display name, flags for
 * data, default, SMS and voice use, its slot and card, and writes them as the SUBSCRIPTIONS
 * section of a device report. toJson fills a new JSONObject on each call through
 * CommonUtils.putJsonIfNotNull, one key per field in declaration order, and leaves the instance
 * unchanged.
 */
package app.model

import app.util.CommonUtils
import org.json.JSONObject

/** The SUBSCRIPTIONS section of a device report (CoreResultItem); [toJson] writes the keys the report codec reads back. */
data class Subscriptions(
    val activeCount: Int? = null,
    val carrierName: String? = null,
    val dataRoaming: Int? = null,
    val displayName: String? = null,
    val subscriptionId: Int? = null,
    val isDataSim: Boolean? = null,
    val isDefaultSim: Boolean? = null,
    val isSmsSim: Boolean? = null,
    val isVoiceSim: Boolean? = null,
    val mccmncList: String? = null,
    val networkId: String? = null,
    val slotIndex: Int? = null,
    val cardId: Int? = null,
    val isEmbedded: Boolean? = null,
    val activeDataId: Int? = null,
) {
    fun toJson(): JSONObject = JSONObject().also {
        // Unlike SimCarrier, these keys have no prefix, so a carrier name goes out here as
        // carrier_name but there as sim_carrier_name; a reader must use the key of the section it
        // is reading.
        CommonUtils.putJsonIfNotNull(it, "active_count", activeCount)
        CommonUtils.putJsonIfNotNull(it, "carrier_name", carrierName)
        CommonUtils.putJsonIfNotNull(it, "data_roaming", dataRoaming)
        CommonUtils.putJsonIfNotNull(it, "display_name", displayName)
        CommonUtils.putJsonIfNotNull(it, "subscription_id", subscriptionId)
        CommonUtils.putJsonIfNotNull(it, "is_data_sim", isDataSim)
        CommonUtils.putJsonIfNotNull(it, "is_default_sim", isDefaultSim)
        CommonUtils.putJsonIfNotNull(it, "is_sms_sim", isSmsSim)
        CommonUtils.putJsonIfNotNull(it, "is_voice_sim", isVoiceSim)
        CommonUtils.putJsonIfNotNull(it, "mccmnc_list", mccmncList)
        CommonUtils.putJsonIfNotNull(it, "network_id", networkId)
        CommonUtils.putJsonIfNotNull(it, "slot_index", slotIndex)
        CommonUtils.putJsonIfNotNull(it, "card_id", cardId)
        CommonUtils.putJsonIfNotNull(it, "is_embedded", isEmbedded)
        CommonUtils.putJsonIfNotNull(it, "active_data_id", activeDataId)
    }
}
