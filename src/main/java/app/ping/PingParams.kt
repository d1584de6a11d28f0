package app.ping

/**
 * The settings of one ICMP test: the ping (count, packet size, interval in ms, deadline, extra
 * arguments, server) and the traceroute after it (timeouts in seconds, probes per hop, hop limit,
 * start TTL by connection type, retries, and whether probes are used on Wi-Fi or mobile).
 */
class PingParams(
    val count: Int,
    val packetSize: Int,
    val interval: Int,
    val tracerouteTimeoutSeconds: Int,
    val probeCount: Int,
    val maxHops: Int,
    val probeTimeoutSeconds: Int,
    val probeSize: Int,
    val wifiStartTtl: Int,
    val mobileStartTtl: Int,
    val hopRetries: Int,
    val timeoutSeconds: Long,
    val arguments: String?,
    val server: String?,
    val ipv4Netmask: String?,
    val ipv6Prefix: String?,
    val servers: List<String>,
    val tracerouteEnabled: Boolean,
    val useWifiProbes: Boolean,
    val useMobileProbes: Boolean
)
