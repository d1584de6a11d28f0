package app.throughput

import android.content.Context
import android.net.TrafficStats
import android.os.Process
import android.os.SystemClock
import android.telephony.TelephonyManager
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Samples the bytes the OS counts for the app ([type] 1: the app's own counters, else the device's
 * totals) every [intervalMs] while a speed test runs, so the test's throughput can be taken from
 * the OS instead of from what the test wrote. [upload] picks the sent counters, else the received
 * ones. Each sample goes to [listener] as (ms since [startMonitoring], bytes since then).
 */
class TrafficMonitor(
    private val telephonyManager: TelephonyManager?,
    private val type: Int,
    private val intervalMs: Long,
    private val upload: Boolean
) {

    interface Listener {
        fun onTrafficSample(elapsedMs: Long, bytes: Long)
    }

    @Volatile
    var listener: Listener? = null

    private var scheduler: ScheduledExecutorService? = null
    private var future: ScheduledFuture<*>? = null
    private var startBytes = 0L
    private var startTime = 0L

    @Synchronized
    fun reset() {
        stopMonitoring()
        startBytes = 0L
        startTime = 0L
    }

    /** False when the OS keeps no byte counters here. */
    fun isSupported(): Boolean = readBytes() >= 0L

    @Synchronized
    fun startMonitoring(context: Context) {
        stopMonitoring()
        startBytes = readBytes()
        startTime = SystemClock.elapsedRealtime()
        val executor = Executors.newSingleThreadScheduledExecutor()
        scheduler = executor
        future = executor.scheduleAtFixedRate({
            val bytes = readBytes()
            if (bytes >= 0L && startBytes >= 0L) {
                listener?.onTrafficSample(SystemClock.elapsedRealtime() - startTime, bytes - startBytes)
            }
        }, intervalMs, intervalMs, TimeUnit.MILLISECONDS)
    }

    @Synchronized
    fun stopMonitoring() {
        future?.cancel(false)
        future = null
        scheduler?.shutdownNow()
        scheduler = null
    }

    /** The counter, or -1 when the OS has none. */
    private fun readBytes(): Long {
        val bytes = if (type == 1) {
            if (upload) TrafficStats.getUidTxBytes(Process.myUid()) else TrafficStats.getUidRxBytes(Process.myUid())
        } else {
            if (upload) TrafficStats.getTotalTxBytes() else TrafficStats.getTotalRxBytes()
        }
        return if (bytes == TrafficStats.UNSUPPORTED.toLong()) -1L else bytes
    }
}
