package app.config

/**
 * The settings of the ICMP test and of the traceroute job. The ping: [count] packets of [packetSize]
 * bytes, [interval] ms apart, ended after [timeoutMs], with extra ping [arguments], to [server], or
 * to one of [servers] picked at random when any are listed. The traceroute, run when
 * [tracerouteEnabled]: ended after [tracerouteTimeoutMs], up to [maxHops] hops from the start TTL of
 * Wi-Fi or mobile, [probeCount] probes of [probeSize] bytes per hop (when [useWifiProbes] /
 * [useMobileProbes] allow probes on that network) with [probeTimeoutMs] each and [hopRetries]
 * retries; [ipv4Netmask] and [ipv6Prefix] are the target's netmask and prefix.
 */
data class IcmpTestConfig(
    val count: Int,
    val packetSize: Int,
    val interval: Int,
    val timeoutMs: Int,
    val tracerouteTimeoutMs: Int,
    val probeCount: Int,
    val maxHops: Int,
    val probeTimeoutMs: Int,
    val probeSize: Int,
    val wifiStartTtl: Int,
    val mobileStartTtl: Int,
    val hopRetries: Int,
    val arguments: String,
    val server: String,
    val ipv4Netmask: String,
    val ipv6Prefix: String,
    val servers: List<String>,
    val tracerouteEnabled: Boolean,
    val useWifiProbes: Boolean,
    val useMobileProbes: Boolean
)
