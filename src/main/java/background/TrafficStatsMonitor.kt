package background

import traffic.TrafficStatsReader

/**
 * Samples the app's traffic on its own [thread] (run by TrafficStatsRunnable) and tells [listener]
 * how many bytes were received and sent since the monitor started.
 */
class TrafficStatsMonitor(val reader: TrafficStatsReader, val listener: Listener) {

    interface Listener {
        fun onTrafficUpdate(elapsedMs: Long, receivedBytes: Long, sentBytes: Long)
    }

    /** The sampling thread; null until started. */
    var thread: Thread? = null

    fun stop() {
        thread?.interrupt()
    }

    companion object {
        const val SAMPLE_INTERVAL_MS = 500L
    }
}
