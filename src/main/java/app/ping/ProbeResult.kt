package app.ping

import app.util.CommonUtils

/**
 * What one server response test measured against [host]: the probes' send and receive times and
 * the latency, jitter, loss and discards computed from them (milliseconds; percentages 0-100).
 */
class ProbeResult(
    val numberOfPackets: Int,
    val packetSize: Int,
    val packetDelay: Int,
    val host: String,
    var testStatus: Int
) {
    var dnsLookupTime: Int = 0
    var ip: String? = null

    /** True once at least one probe came back. */
    var valid: Boolean = false

    var minLatency = 0.0
    var maxLatency = 0.0
    var avgLatency = 0.0
    var minJitter = 0.0
    var maxJitter = 0.0
    var avgJitter = 0.0
    var packetsSent = 0
    var packetsDiscarded = 0
    var packetsDiscardPercent = 0.0
    var packetsLost = 0
    var packetsLostPercent = 0.0
    var sentTimes = ""
    var receivedTimes = ""
    var receivedPackets = ""

    /**
     * Keeps the raw times as text: [sent] and [received] are each probe's send and first echo time
     * (elapsedRealtimeNanos; 0 when not sent or not echoed), written in ms since the first send (-1
     * for none); [returned] is how many echoes of each probe came back.
     */
    fun fill(received: LongArray, sent: LongArray, returned: IntArray?) {
        val first = sent.firstOrNull { it > 0L } ?: 0L
        packetsSent = sent.count { it > 0L }
        sentTimes = CommonUtils.listToString(sent.map { if (it > 0L) (it - first) / 1_000_000L else -1L })
        receivedTimes = CommonUtils.listToString(received.map { if (it > 0L) (it - first) / 1_000_000L else -1L })
        receivedPackets = CommonUtils.listToString(returned?.toList())
    }
}
