package speedtest

import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import app.measure.ThroughputUploadState

/**
 * Samples the bytes of a continuous test every [INTERVAL_MS] on its own thread: by the OS counters
 * ([trafficSource] 1 or 2, for [uid]) or by the bytes the test wrote (3), each since [startBytes]
 * and [startTime]. Each sample goes to [callback] until [stop].
 */
class SamplingTask(
    private val download: Boolean,
    private val uid: Int,
    private val trafficSource: Int,
    private val callback: Callback
) {

    interface Callback {
        fun onSample(elapsedMs: Long, bytes: Long)
    }

    private val thread = HandlerThread("SamplingTask").also { it.start() }

    val handler: Handler? = Handler(thread.looper)

    @Volatile
    var isRunning = false

    @Volatile
    var startBytes = 0L

    @Volatile
    var startTime = 0L

    val sampleRunnable: Runnable = object : Runnable {
        override fun run() {
            if (!isRunning) {
                return
            }
            val bytes = if (trafficSource == 3) ThroughputUploadState.sentBytes else ThroughputUploadState.readByteCount(download, trafficSource, uid) - startBytes
            callback.onSample(SystemClock.elapsedRealtime() - startTime, bytes)
            handler?.postDelayed(this, INTERVAL_MS)
        }
    }

    fun stop() {
        isRunning = false
        handler?.removeCallbacks(sampleRunnable)
        thread.quitSafely()
    }

    companion object {
        const val INTERVAL_MS = 50L
    }
}
