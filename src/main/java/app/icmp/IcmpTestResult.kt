package app.icmp

/**
 * What an ICMP test measured: the configured ping, its status and endpoints ("[server,ip]"), the
 * latencies (ms), packets and loss, and the traceroute's status, hops (JSON) and hop count when one
 * ran. A value not known is null.
 */
data class IcmpTestResult(
    val configuredCount: Int? = null,
    val configuredPacketSize: Int? = null,
    val configuredInterval: Int? = null,
    val configuredArguments: String? = null,
    val icmpTestStatus: Int? = null,
    val endpoints: String? = null,
    val maxLatency: Double? = null,
    val minLatency: Double? = null,
    val avgLatency: Double? = null,
    val packetsSent: Int? = null,
    val packetsLost: Int? = null,
    val packetLossPercent: Double? = null,
    val packetSize: Int? = null,
    val tracerouteStatus: Int? = null,
    val tracerouteHops: String? = null,
    val tracerouteHopCount: Int? = null
)
