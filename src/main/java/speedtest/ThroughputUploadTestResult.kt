/*
 * Immutable result of an upload throughput test, adding a server timestamp to the download-style
 * fields. Counts, timings and timestamp default to -1, speeds to 0.0.
 */
package speedtest

data class ThroughputUploadTestResult(
   val speed: Double = 0.0,
   val throughputAverage: Double = 0.0,
   val testServer: String = "",
   val testServerTimestamp: Long = -1L,
   val testSize: Long = -1L,
   val testStatus: Int = -1,
   val dnsLookupTime: Int = -1,
   val ttfa: Int = -1,
   val awsDiagnostic: String? = null,
   val awsEdgeLocation: String? = null,
   val samplingTimes : List<Long>?=null,
   val samplingCumulativeBytes : List<Long>?=null
)
