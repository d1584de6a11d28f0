package app.ip

/** A network interface by its display [name], with its addresses. */
data class NetworkInterfaceInfo(val addresses: List<IpAddress>, val name: String)
