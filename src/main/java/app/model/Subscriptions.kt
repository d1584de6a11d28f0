package app.model

import app.util.CommonUtils
import org.json.JSONObject

/** The SUBSCRIPTIONS section of a device report (CoreResultItem); [toJson] writes the keys the report codec reads back. */
data class Subscriptions(
    val active_count: Int? = null,
    val carrier_name: String? = null,
    val data_roaming: Int? = null,
    val display_name: String? = null,
    val subscription_id: Int? = null,
    val is_data_sim: Boolean? = null,
    val is_default_sim: Boolean? = null,
    val is_sms_sim: Boolean? = null,
    val is_voice_sim: Boolean? = null,
    val mccmnc_list: String? = null,
    val network_id: String? = null,
    val slot_index: Int? = null,
    val card_id: Int? = null,
    val is_embedded: Boolean? = null,
    val active_data_id: Int? = null,
) {
    fun toJson(): JSONObject = JSONObject().also {
        CommonUtils.putJsonIfNotNull(it, "active_count", active_count)
        CommonUtils.putJsonIfNotNull(it, "carrier_name", carrier_name)
        CommonUtils.putJsonIfNotNull(it, "data_roaming", data_roaming)
        CommonUtils.putJsonIfNotNull(it, "display_name", display_name)
        CommonUtils.putJsonIfNotNull(it, "subscription_id", subscription_id)
        CommonUtils.putJsonIfNotNull(it, "is_data_sim", is_data_sim)
        CommonUtils.putJsonIfNotNull(it, "is_default_sim", is_default_sim)
        CommonUtils.putJsonIfNotNull(it, "is_sms_sim", is_sms_sim)
        CommonUtils.putJsonIfNotNull(it, "is_voice_sim", is_voice_sim)
        CommonUtils.putJsonIfNotNull(it, "mccmnc_list", mccmnc_list)
        CommonUtils.putJsonIfNotNull(it, "network_id", network_id)
        CommonUtils.putJsonIfNotNull(it, "slot_index", slot_index)
        CommonUtils.putJsonIfNotNull(it, "card_id", card_id)
        CommonUtils.putJsonIfNotNull(it, "is_embedded", is_embedded)
        CommonUtils.putJsonIfNotNull(it, "active_data_id", active_data_id)
    }
}
