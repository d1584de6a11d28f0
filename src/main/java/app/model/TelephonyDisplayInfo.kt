package app.model

import app.util.CommonUtils
import org.json.JSONObject

/** The TELEPHONY_DISPLAY_INFO section of a device report (CoreResultItem); [toJson] writes the keys the report codec reads back. */
data class TelephonyDisplayInfo(
    val displayNetworkTypeInt: Int? = null,
    val displayOverrideNetworkTypeInt: Int? = null,
    val displayNetworkTypeUpdateTime: Long? = null,
) {
    fun toJson(): JSONObject = JSONObject().also {
        CommonUtils.putJsonIfNotNull(it, "display_network_type_int", displayNetworkTypeInt)
        CommonUtils.putJsonIfNotNull(it, "display_override_network_type_int", displayOverrideNetworkTypeInt)
        CommonUtils.putJsonIfNotNull(it, "display_network_type_update_time", displayNetworkTypeUpdateTime)
    }
}
