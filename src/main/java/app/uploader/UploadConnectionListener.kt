package app.uploader

import app.json.EventRecorder
import app.throughput.ConnectionMonitor
import app.throughput.UploadTestBase
import event.Event

/** Records each change of the active connection during a speed test as a CONNECTION_CHANGED event. */
class UploadConnectionListener(
    private val test: UploadTestBase,
    private val eventRecorder: EventRecorder
) : ConnectionMonitor.Listener {

    override fun onConnectionChanged(previousType: Int, currentType: Int) {
        val params = arrayOf(Event.EventParam(previousType, "PREVIOUS_TYPE"), Event.EventParam(currentType, "TYPE"))
        eventRecorder.record(Event("CONNECTION_CHANGED", params, test.elapsedTimeMillis()))
    }
}
