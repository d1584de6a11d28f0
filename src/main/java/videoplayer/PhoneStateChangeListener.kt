package videoplayer

import app.video.VideoPlayerController
import event.Event

/** Records each change of the mobile service state during a video test as a SERVICE_STATE_CHANGED event. */
class PhoneStateChangeListener(
    private val videoPlayer: VideoPlayerController,
    private val networkStateTracker: NetworkStateTracker
) : PhoneStateMonitor.Listener {

    override fun onPhoneStateChanged(voiceState: Int, dataState: Int?, nrState: Int?) {
        if (networkStateTracker.onServiceStateChanged(voiceState, dataState, nrState)) {
            videoPlayer.addEvent(
                "SERVICE_STATE_CHANGED",
                listOf(
                    Event.EventParam(voiceState, "VOICE_STATE"),
                    Event.EventParam(dataState, "DATA_STATE"),
                    Event.EventParam(nrState, "NR_STATE")
                )
            )
        }
    }
}
