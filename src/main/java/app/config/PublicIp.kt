package app.config

/**
 * The device's public IP as looked up at [time], with the connection type (ConnectivityManager
 * TYPE_*) and whether the network was no VPN at the time; a value not known is null.
 */
data class PublicIp(
    val time: Long,
    val ip: String?,
    val connectionType: Int?,
    val isNotVpn: Boolean?
)
