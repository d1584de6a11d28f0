package app.speedtest

import app.detector.ContinuousNetworkDetector
import app.json.EventRecorder
import event.Event

/**
 * Records each change of the default network during a network test run as a NETWORK_CHANGED event
 * (with the new TRANSPORT), and marks the running throughput transfer as interrupted by it.
 */
class ContinuousNetworkCallback(
    private val host: ThroughputTestHost,
    private val eventRecorder: EventRecorder
) : ContinuousNetworkDetector.NetworkListener {

    override fun onNetworkChanged(transport: String) {
        app.speedtest.engine.ThroughputDownloadState.connectionChanged.set(true)
        app.measure.ThroughputUploadState.connectionChanged.set(true)
        eventRecorder.record(
            Event("NETWORK_CHANGED", arrayOf(Event.EventParam(transport, "TRANSPORT")), host.elapsedTimeMillis())
        )
    }
}
