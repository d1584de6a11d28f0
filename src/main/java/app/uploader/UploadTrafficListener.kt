package app.uploader

import app.json.EventRecorder
import app.throughput.TrafficMonitor
import app.throughput.UploadTestBase

/** Keeps the OS byte counts of a speed test in its result as they come. */
class UploadTrafficListener(
    private val test: UploadTestBase,
    private val eventRecorder: EventRecorder
) : TrafficMonitor.Listener {

    override fun onTrafficSample(elapsedMs: Long, bytes: Long) {
        test.onOsTraffic(elapsedMs, bytes)
    }
}
