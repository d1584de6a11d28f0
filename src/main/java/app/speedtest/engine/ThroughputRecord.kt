package app.speedtest.engine

/**
 * What one throughput download measured: the server, the connection timings, the status, the
 * speeds (kbit/s) and the samples of the bytes read. -32768 marks a value not known.
 */
class ThroughputRecord(var status: Int, var testSize: Long, val uploadBytes: Int) {
    /** The sampling interval of the download in ms. */
    var sampleIntervalMs: Long = 0L
    var remoteHost: String = "-32768"
    var remoteIp: String? = "-32768"
    var dnsLookupTime: Int = -1
    var connectTime: Int = -1
    var firstByteTime: Int = -1
    var cdnPop: String? = null
    var cacheStatus: String? = null
    var cdnId: String? = null
    var speed: Double = 0.0
    var averageSpeed: Double = 0.0
    var samplingTimes: List<Long>? = null
    var samplingBytes: List<Long>? = null

    /** Keeps the samples (ms, bytes) as the two lists a result carries; none leaves them null. */
    fun addSamples(samples: List<LongArray>?) {
        if (samples.isNullOrEmpty()) {
            return
        }
        samplingTimes = samples.map { it[0] }
        samplingBytes = samples.map { it[1] }
    }
}
