package app.speedtest.engine

import android.net.TrafficStats
import android.os.SystemClock
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The state of the throughput download running now (one at a time): the bytes read, the byte
 * counter the OS had at the start, the samples of the bytes read taken every [sampleIntervalMs] ms,
 * and the flags that end the read loop ([stopRatio], [connectionChanged]).
 */
object ThroughputDownloadState {

    /** The read buffer of a download. */
    const val bufferSize = 8192

    /** The sampling interval in ms; 0 or less takes no samples. */
    @Volatile
    var sampleIntervalMs: Long = 0L

    /** Each sample: ms since the first byte, bytes read by then. */
    @Volatile
    var samples: ArrayList<LongArray> = ArrayList()

    /** Non-zero ends the read loop. */
    @Volatile
    var stopRatio: Double = 0.0

    @Volatile
    var startNanos: Long = 0L

    @Volatile
    var totalBytes: Long = 0L

    /** Set when the device's connection changes during the download. */
    val connectionChanged = AtomicBoolean(false)

    /** Takes one sample; it is scheduled while the download runs. */
    val sampler = Runnable {
        if (running.get()) {
            synchronized(this) {
                samples.add(longArrayOf((SystemClock.elapsedRealtimeNanos() - startNanos) / 1_000_000L, totalBytes))
            }
        }
    }

    private val running = AtomicBoolean(false)
    private var scheduler: ScheduledExecutorService? = null
    private var sampling: ScheduledFuture<*>? = null

    @Synchronized
    fun reset() {
        running.set(false)
        stopRatio = 0.0
        startNanos = 0L
        totalBytes = 0L
        samples = ArrayList()
        connectionChanged.set(false)
    }

    /** Starts taking [sampler] every [sampleIntervalMs] ms. */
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

    fun setRunning(isRunning: Boolean) {
        running.set(isRunning)
    }

    /**
     * Starts counting: the OS byte counter now ([statsMode] 1: the app's, 2: the device's, 3: none,
     * which gives 0), or -32768 when it can't be read.
     */
    fun startTest(download: Boolean, statsMode: Int, uid: Int): Long {
        val bytes = readCounter(download, statsMode, uid)
        if (bytes == -32768L) {
            return bytes
        }
        totalBytes = 0L
        running.set(true)
        return bytes
    }

    /**
     * Stores the outcome of a download that read to its end: the speed by the OS counters (or by
     * the bytes read when there are none) and by the bytes read alone, both in kbit/s.
     */
    fun recordTest(
        startNs: Long,
        endNs: Long,
        startBytes: Long,
        statsMode: Int,
        uid: Int,
        total: Long,
        size: Int,
        record: ThroughputRecord
    ) {
        running.set(false)
        val elapsedMs = (endNs - startNs) / 1_000_000.0
        val counted = readCounter(true, statsMode, uid)
        val osBytes = if (statsMode == 3 || counted == -32768L) total else counted - startBytes
        if (elapsedMs > 0.0) {
            record.speed = osBytes * 8.0 / elapsedMs
            record.averageSpeed = total * 8.0 / elapsedMs
        }
        record.status = PingStatus.COMPLETED.value
    }

    private fun readCounter(download: Boolean, statsMode: Int, uid: Int): Long {
        val bytes = when (statsMode) {
            1 -> if (download) TrafficStats.getUidRxBytes(uid) else TrafficStats.getUidTxBytes(uid)
            2 -> if (download) TrafficStats.getTotalRxBytes() else TrafficStats.getTotalTxBytes()
            else -> return 0L
        }
        return if (bytes == TrafficStats.UNSUPPORTED.toLong()) -32768L else bytes
    }
}
