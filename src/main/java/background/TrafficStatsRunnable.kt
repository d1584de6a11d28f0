/*
 * Reads the traffic totals once at the start, then every interval reports time elapsed and bytes
 * received and sent since that start, until the thread is interrupted.
 */
package background

import android.os.SystemClock

/** The sampling loop of [monitor]: one sample every interval until its thread is interrupted. */
class TrafficStatsRunnable(private val monitor: TrafficStatsMonitor) : Runnable {

    override fun run() {
        val reader = monitor.reader
        val start = SystemClock.elapsedRealtime()
        val receivedAtStart = reader.receivedBytes()
        val sentAtStart = reader.sentBytes()
        while (!Thread.currentThread().isInterrupted) {
            try {
                Thread.sleep(TrafficStatsMonitor.SAMPLE_INTERVAL_MS)
            } catch (e: InterruptedException) {
                // Thread.sleep clears the interrupt flag when it throws, so without this break the
                // loop condition would not see the interrupt from stop().
                break
            }
            monitor.listener.onTrafficUpdate(
                SystemClock.elapsedRealtime() - start,
                reader.receivedBytes() - receivedAtStart,
                reader.sentBytes() - sentAtStart
            )
        }
    }
}
