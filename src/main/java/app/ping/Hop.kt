package app.ping

/** One hop of a traceroute: its TTL, the address that answered, the probes it answered. */
class Hop(val hopNumber: Int, val address: String?, val packetCount: Int, val isDestination: Boolean) {

    /** The address, or -32768 when none answered. */
    fun ipAddress(): String = address ?: "-32768"
}
