package app.model

import app.util.CommonUtils
import org.json.JSONObject

/** The TELEPHONY_PHYSICAL_CHANNEL_CONFIG section of a device report (CoreResultItem); [toJson] writes the keys the report codec reads back. */
data class PhysicalChannelConfig(
    val physicalChannelConfigString: String? = null,
    val physicalChannelConfigTimestamp: Long? = null,
) {
    fun toJson(): JSONObject = JSONObject().also {
        CommonUtils.putJsonIfNotNull(it, "physical_channel_config_string", physicalChannelConfigString)
        CommonUtils.putJsonIfNotNull(it, "physical_channel_config_timestamp", physicalChannelConfigTimestamp)
    }
}
