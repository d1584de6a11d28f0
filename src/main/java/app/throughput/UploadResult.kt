package app.throughput

import app.results.LatencyResultItem
import app.util.CommonUtils

/**
 * What a download or upload speed test measured, filled in while it runs: the bytes the test
 * moved through its buffers and the bytes the OS counted, each with its duration (ms) and samples
 * (ms since the start, cumulative bytes), the server, and the latency samples it picked the
 * server by. [trafficType] tells which of the two counts the result goes by.
 */
class UploadResult(
    val latencySamples: List<LatencyResultItem>,
    val connectionCount: Int,
    val networkType: Int
) {
    /** Which bytes a result goes by; [value] is what results carry. */
    enum class Traffic(val value: Int) {
        OS_TRAFFIC(0),
        SENT_TO_BUFFER_OR_REC_FROM_BUFFER(1)
    }

    /** One sample of a test: ms since the start, bytes by then. */
    data class Sample(val time: Long, val bytes: Long)

    @Volatile
    var uploadCdnName: String = ""

    @Volatile
    var trafficType: Traffic = Traffic.SENT_TO_BUFFER_OR_REC_FROM_BUFFER

    @Volatile
    var osTrafficDuration: Long = 0L

    @Volatile
    var osTrafficTotalBytes: Long = 0L
    var osTrafficSampleTimes: MutableList<Long>? = null
    var osTrafficSamples: MutableList<Long>? = null

    @Volatile
    var bufferTotalBytes: Long = 0L

    @Volatile
    var bufferDuration: Long = 0L
    var bufferSampleTimes: MutableList<Long>? = null
    var bufferSamples: MutableList<Long>? = null

    var serverName: String = ""
    var uploadHost: String = ""
    var uploadIp: String = ""

    @Volatile
    var uploadResponseCode: Int = 0

    /** Wall-clock time (ms) the transfer started. */
    var uploadStartTime: Long = 0L

    /** The bytes the test used: by the OS counters when it has them, else by its buffers. */
    val totalDataUsed: Long
        get() = maxOf(osTrafficTotalBytes, bufferTotalBytes)

    /** The throughput by the buffers in kbit/s; -1 before any time has passed. */
    fun throughput(): Long =
        if (bufferDuration <= 0L) -1L else Math.round(bufferTotalBytes * 8.0 / bufferDuration)

    companion object {
        /**
         * The mean of [samples] (bytes per ms) without the lowest and the highest [trimPercent]
         * percent of them; 0 for none.
         */
        @JvmStatic
        fun averageThroughput(trimPercent: Int, samples: List<Float>): Float {
            if (samples.isEmpty()) {
                return 0f
            }
            val sorted = samples.sorted()
            val trim = sorted.size * trimPercent / 100
            val kept = sorted.subList(trim, sorted.size - trim).ifEmpty { sorted }
            return kept.average().toFloat()
        }

        /** The bytes per ms between each two samples (cumulative bytes at ms); none for fewer than two. */
        @JvmStatic
        fun toThroughputSamples(times: List<Long>?, samples: List<Long>?): List<Float> {
            if (times == null || samples == null) {
                return emptyList()
            }
            val points = times.zip(samples) { time, bytes -> Sample(time, bytes) }
            return points.zipWithNext { a, b ->
                if (b.time > a.time) (b.bytes - a.bytes).toFloat() / (b.time - a.time) else null
            }.filterNotNull()
        }

        /** "[a,b,…]", or null for no list. */
        @JvmStatic
        fun listToString(list: List<*>?): String? = if (list == null) null else CommonUtils.listToString(list)
    }
}
