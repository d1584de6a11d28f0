/*
 * Immutable result of a download throughput test, holding speed, average, server, size, timings,
 * optional AWS diagnostics and per-sample times with cumulative bytes. Counts and timings default
 * to -1, speeds to 0.0.
 */
package speedtest

data class ThroughputDownloadTestResult(
  val speed: Double = 0.0,
  val throughputAverage: Double = 0.0,
  val testServer: String = "",
  val testSize: Long = -1L,
  val tpStatus: Int = -1,
  val dnsLookupTime: Int = -1,
  val ttfa: Int = -1,
  val ttfb: Int = -1,
  val diagnosticAws: String? = null,
  val awsEdgeLocationDownload: String? = null,
  val awsXCacheDownload: String? = null,
  val samplingTimes : List<Long>?=null,
  val samplingCumulativeBytes : List<Long>?=null
)
