package app.model

import app.util.CommonUtils
import org.json.JSONObject

/** The DEVICE_SETTINGS section of a device report (CoreResultItem); [toJson] writes the keys the report codec reads back. */
data class DeviceSettings(
    val isDataEnabled: Boolean? = null,
    val preferredNetworkMode: Int? = null,
    val isAdaptiveConnectivityEnabled: Boolean? = null,
    val isAirplaneModeOn: Boolean? = null,
    val isTethering: Boolean? = null,
) {
    fun toJson(): JSONObject = JSONObject().also {
        CommonUtils.putJsonIfNotNull(it, "IS_DATA_ENABLED", isDataEnabled)
        CommonUtils.putJsonIfNotNull(it, "PREFERRED_NETWORK_MODE", preferredNetworkMode)
        CommonUtils.putJsonIfNotNull(it, "IS_ADAPTIVE_CONNECTIVITY_ENABLED", isAdaptiveConnectivityEnabled)
        CommonUtils.putJsonIfNotNull(it, "KEY_IS_AIRPLANE_MODE_ON", isAirplaneModeOn)
        CommonUtils.putJsonIfNotNull(it, "IS_TETHERING", isTethering)
    }
}
