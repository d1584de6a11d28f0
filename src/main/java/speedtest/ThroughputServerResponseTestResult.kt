/*
 * Immutable summary of a server-response test, holding latency and jitter ranges with averages,
 * packet sent, discarded and lost counts with percentages, test parameters and status, and sent
 * and received times kept as strings. Every field defaults to zero or empty.
 */
package speedtest

data class ThroughputServerResponseTestResult(
  val minLatency: Double = 0.0,
  val maxLatency: Double = 0.0,
  val avgLatency: Double = 0.0,
  val minJitter: Double = 0.0,
  val maxJitter: Double = 0.0,
  val avgJitter: Double = 0.0,
  val packetsSent: Int = 0,
  val packetsDiscarded: Int = 0,
  val packetsDiscardPercent: Double = 0.0,
  val packetsLost: Int = 0,
  val packetsLostPercent: Double = 0.0,
  val testServer: String = "",
  val numberOfPackets: Int = 0,
  val packetSize: Int = 0,
  val packetDelay: Int = 0,
  val testStatus: Int = 0,
  val dnsLookupTime: Int = 0,
  val sentTimes: String = "",
  val receivedTimes: String = "",
  val receivedPackets: String = ""
)
