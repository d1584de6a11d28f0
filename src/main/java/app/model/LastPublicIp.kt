package app.model

import app.util.CommonUtils
import org.json.JSONObject

/** The LAST_PUBLIC_IP section of a device report (CoreResultItem); [toJson] writes the keys the report codec reads back. */
data class LastPublicIp(
    val lastPublicIp: String? = null,
    val lastPublicIpTimestamp: Long? = null,
    val lastPublicIps: String? = null,
) {
    fun toJson(): JSONObject = JSONObject().also {
        CommonUtils.putJsonIfNotNull(it, "last_public_ip", lastPublicIp)
        CommonUtils.putJsonIfNotNull(it, "last_public_ip_timestamp", lastPublicIpTimestamp)
        CommonUtils.putJsonIfNotNull(it, "last_public_ips", lastPublicIps)
    }
}
