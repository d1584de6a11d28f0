package app.model

import app.util.CommonUtils
import org.json.JSONObject

/** The DEVICE_CONNECTION section of a device report (CoreResultItem); [toJson] writes the keys the report codec reads back. */
data class DeviceConnection(
    val connectionId: String? = null,
    val connectionStartTime: Long? = null,
) {
    fun toJson(): JSONObject = JSONObject().also {
        CommonUtils.putJsonIfNotNull(it, "connection_id", connectionId)
        CommonUtils.putJsonIfNotNull(it, "connection_start_time", connectionStartTime)
    }
}
