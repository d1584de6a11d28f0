package app.measure

/**
 * What one throughput upload measured: the server, the connection timings, the result code, the
 * speeds (kbit/s), the CDN's diagnostics and the samples of the bytes written. -32768 marks a value
 * not known.
 */
class ThroughputRecord(var resultCode: Int, val downloadSize: Int, var testSize: Long) {
    /** The sampling interval of the upload in ms. */
    var sampleIntervalMs: Long = 0L
    var host: String = "-32768"
    var serverAddress: String? = "-32768"
    var dnsLookupTime: Int = -1
    var connectTime: Int = -1
    var speed: Double = 0.0
    var throughputAverage: Double = 0.0
    var awsEdgeLocation: String? = null
    var awsDiagnostic: String? = null
    var serverTimestamp: Long = -1L
    var samplingTimes: List<Long>? = null
    var samplingCumulativeBytes: List<Long>? = null

    /** Keeps the samples (ms, bytes) as the two lists a result carries; none leaves them null. */
    fun setSamplingData(samples: List<LongArray>?) {
        if (samples.isNullOrEmpty()) {
            return
        }
        samplingTimes = samples.map { it[0] }
        samplingCumulativeBytes = samples.map { it[1] }
    }
}
