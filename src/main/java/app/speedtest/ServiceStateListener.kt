package app.speedtest

import app.detector.ServiceStateDetector
import app.json.EventRecorder
import event.Event

/**
 * Records each change of the cellular service state during a network test run as a
 * SERVICE_STATE_CHANGED event (VOICE_STATE, DATA_STATE, NR_STATE; null when not known).
 */
class ServiceStateListener(
    private val host: ThroughputTestHost,
    private val eventRecorder: EventRecorder
) : ServiceStateDetector.Listener {

    override fun onServiceStateChanged(voiceState: Int, dataState: Int?, nrState: Int?) {
        val params = arrayOf(
            Event.EventParam(voiceState, "VOICE_STATE"),
            Event.EventParam(dataState, "DATA_STATE"),
            Event.EventParam(nrState, "NR_STATE")
        )
        eventRecorder.record(Event("SERVICE_STATE_CHANGED", params, host.elapsedTimeMillis()))
    }
}
