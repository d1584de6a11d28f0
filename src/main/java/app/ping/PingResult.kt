package app.ping

import app.speedtest.engine.PingStatus

/** What the ping of an ICMP test found; the configured values are kept as given. */
class PingResult(
    val configuredCount: Int,
    val configuredPacketSize: Int,
    val configuredInterval: Int,
    val configuredArguments: String?
) {
    var server: String? = null
    var ipAddress: String? = null
    var icmpTestStatus: Int = PingStatus.ERROR.value
    var maxLatency: Double? = null
    var minLatency: Double? = null
    var avgLatency: Double? = null
    var packetSize: Int = -32768
    var packetsSent: Double? = null
    var packetsLost: Double? = null
    var packetLossPercent: Double? = null
}
