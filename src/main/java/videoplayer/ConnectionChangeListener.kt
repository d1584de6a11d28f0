package videoplayer

import android.net.NetworkInfo
import app.video.VideoPlayerController
import event.Event
import network.ConnectivityMonitor

/** Records each change of the device's network during a video test as a NETWORK_CHANGED event. */
class ConnectionChangeListener(
    private val videoPlayer: VideoPlayerController,
    private val networkStateTracker: NetworkStateTracker
) : ConnectivityMonitor.Listener {

    @Suppress("DEPRECATION")
    override fun onConnectivityChanged(activeNetworkInfo: NetworkInfo?) {
        if (networkStateTracker.onConnectivityChanged(activeNetworkInfo)) {
            videoPlayer.addEvent(
                "NETWORK_CHANGED",
                listOf(Event.EventParam(activeNetworkInfo?.typeName ?: "NONE", "NETWORK_TYPE"))
            )
        }
    }
}
