package app.ip

/** An address of a network interface, in text form. */
data class IpAddress(val address: String, val isIpv6: Boolean)
