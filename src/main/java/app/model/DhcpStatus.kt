package app.model

import app.util.CommonUtils
import org.json.JSONObject

/** The DHCP_STATUS section of a device report (CoreResultItem); [toJson] writes the keys the report codec reads back. */
data class DhcpStatus(
    val dns1: Int? = null,
    val dns2: Int? = null,
    val gateway: Int? = null,
    val ip: Int? = null,
    val leaseDur: Int? = null,
    val netmask: Int? = null,
    val serverAddress: Int? = null,
) {
    fun toJson(): JSONObject = JSONObject().also {
        CommonUtils.putJsonIfNotNull(it, "dns1", dns1)
        CommonUtils.putJsonIfNotNull(it, "dns2", dns2)
        CommonUtils.putJsonIfNotNull(it, "gateway", gateway)
        CommonUtils.putJsonIfNotNull(it, "dhcp_ip", ip)
        CommonUtils.putJsonIfNotNull(it, "lease_dur", leaseDur)
        CommonUtils.putJsonIfNotNull(it, "netmask", netmask)
        CommonUtils.putJsonIfNotNull(it, "server_address", serverAddress)
    }
}
