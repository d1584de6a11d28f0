package app.measure

import android.net.TrafficStats
import android.os.SystemClock
import app.speedtest.engine.PingStatus
import java.net.HttpURLConnection
import java.net.URLConnection
import java.util.Random
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The state of the throughput upload running now (one at a time): the bytes written, the OS byte
 * counters, the samples of the bytes written taken every [sampleIntervalMs] ms, the rate a continuous test
 * found, and the flags that end the write loop.
 */
object ThroughputUploadState {

    /** The bytes of one write. */
    const val chunkSize = 16 * 1024

    @Volatile
    var startBytes: Long = 0L

    /** When the last sample was taken (elapsedRealtimeNanos); 0 for none. */
    @Volatile
    var sampleTimeNanos: Long = 0L

    /** Set once the server has answered the upload. */
    val isUploadFinished = AtomicBoolean(false)

    /** The sampling interval in ms; 0 or less takes no samples. */
    @Volatile
    var sampleIntervalMs: Long = 0L

    /** True when samples are taken ([sampleIntervalMs] above 0). */
    @Volatile
    var isContinuous: Boolean = false

    /** Each sample: ms since the first write, bytes written by then. */
    @Volatile
    var samples: ArrayList<LongArray> = ArrayList()

    /** Non-zero ends the write loop: the rate (kbit/s) a continuous test settled at. */
    @Volatile
    var rate: Double = 0.0

    @Volatile
    var startTimeNanos: Long = 0L

    @Volatile
    var sentBytes: Long = 0L

    /** Set when the device's connection changes during the upload. */
    val connectionChanged = AtomicBoolean(false)

    /** Takes one sample; it is scheduled while the upload runs. */
    val samplingCallback = Runnable {
        val start = startTimeNanos
        if (start != 0L) {
            val now = SystemClock.elapsedRealtimeNanos()
            synchronized(this) {
                samples.add(longArrayOf((now - start) / 1_000_000L, sentBytes))
            }
            sampleTimeNanos = now
        }
    }

    /** The counters the upload reads: those of its last [readByteCount]. */
    @Volatile
    private var countMode = 3

    @Volatile
    private var countUid = 0

    private var scheduler: ScheduledExecutorService? = null
    private var sampling: ScheduledFuture<*>? = null

    @Synchronized
    fun reset() {
        rate = 0.0
        startTimeNanos = 0L
        sentBytes = 0L
        samples = ArrayList()
        countMode = 3
        connectionChanged.set(false)
    }

    @Synchronized
    fun startSampling(sampler: Runnable) {
        stopSampling(sampler)
        val executor = Executors.newSingleThreadScheduledExecutor()
        scheduler = executor
        sampling = executor.scheduleAtFixedRate(sampler, sampleIntervalMs, sampleIntervalMs, TimeUnit.MILLISECONDS)
    }

    @Synchronized
    fun stopSampling(sampler: Runnable) {
        sampling?.cancel(false)
        sampling = null
        scheduler?.shutdownNow()
        scheduler = null
    }

    /**
     * Makes [urlConnection] an upload of [size] bytes with [method], streamed in whole chunks (the
     * last chunk is sent whole, so the length is rounded up to [chunkSize]).
     */
    fun prepareConnection(urlConnection: URLConnection, size: Int, method: String): HttpURLConnection {
        val connection = urlConnection as HttpURLConnection
        val length = (size.toLong() + chunkSize - 1) / chunkSize * chunkSize
        connection.doOutput = true
        connection.requestMethod = method
        connection.connectTimeout = 10_000
        connection.readTimeout = 10_000
        connection.setRequestProperty("Content-Type", "application/octet-stream")
        connection.setFixedLengthStreamingMode(length)
        return connection
    }

    /** The chunks an upload of [size] bytes writes, one per write; they share one random chunk. */
    fun buildPayload(size: Int): Array<ByteArray> {
        val chunk = ByteArray(chunkSize).also { Random().nextBytes(it) }
        val count = ((size.toLong() + chunkSize - 1) / chunkSize).toInt()
        return Array(count) { chunk }
    }

    /**
     * The OS byte counter ([mode] 1: the app's, 2: the device's, 3: none, which gives 0), or
     * -32768 when it can't be read.
     */
    fun readByteCount(download: Boolean, mode: Int, uid: Int): Long {
        countMode = mode
        countUid = uid
        val bytes = when (mode) {
            1 -> if (download) TrafficStats.getUidRxBytes(uid) else TrafficStats.getUidTxBytes(uid)
            2 -> if (download) TrafficStats.getTotalRxBytes() else TrafficStats.getTotalTxBytes()
            else -> return 0L
        }
        return if (bytes == TrafficStats.UNSUPPORTED.toLong()) -32768L else bytes
    }

    /**
     * Stores the outcome of an upload the server answered: the status by [responseCode], and the
     * speed by the OS counters (or by the bytes written when there are none) and by the bytes
     * written alone, both in kbit/s.
     */
    fun recordResults(
        record: ThroughputRecord,
        responseCode: Int,
        startNs: Long,
        baseBytes: Long,
        size: Int,
        connection: HttpURLConnection
    ) {
        val elapsedMs = (SystemClock.elapsedRealtimeNanos() - startNs) / 1_000_000.0
        val written = sentBytes
        val counted = if (countMode == 3) -32768L else readByteCount(false, countMode, countUid)
        val osBytes = if (counted == -32768L) written else counted - baseBytes
        if (elapsedMs > 0.0) {
            record.speed = osBytes * 8.0 / elapsedMs
            record.throughputAverage = written * 8.0 / elapsedMs
        }
        record.resultCode = if (responseCode in 200..299) PingStatus.COMPLETED.value else PingStatus.UPLOAD_RESPONSE_ERROR.value
    }

    /**
     * Waits until the OS counters show the [size] bytes of the upload left the device (at once when
     * there are no counters) or [deadline] (elapsedRealtime) passes.
     */
    class UploadTask(
        private val deadline: Long,
        private val size: Int,
        private val mode: Int,
        private val uid: Int,
        private val baseBytes: Long
    ) : Callable<PingStatus> {
        override fun call(): PingStatus {
            if (mode == 3) {
                return PingStatus.COMPLETED
            }
            while (SystemClock.elapsedRealtime() < deadline) {
                val bytes = readByteCount(false, mode, uid)
                if (bytes == -32768L) {
                    return PingStatus.ERROR_RETRIEVING_BYTECOUNT
                }
                if (bytes - baseBytes >= size || isUploadFinished.get()) {
                    return PingStatus.COMPLETED
                }
                Thread.sleep(10L)
            }
            return PingStatus.TIMEOUT
        }
    }
}
