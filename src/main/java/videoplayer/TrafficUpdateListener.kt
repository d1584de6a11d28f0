package videoplayer

import app.video.VideoPlayerController
import background.TrafficStatsMonitor

/** Hands the traffic samples of a video test to its player. */
class TrafficUpdateListener(private val videoPlayer: VideoPlayerController) : TrafficStatsMonitor.Listener {

    override fun onTrafficUpdate(elapsedMs: Long, receivedBytes: Long, sentBytes: Long) {
        videoPlayer.onTrafficUpdate(elapsedMs, receivedBytes, sentBytes)
    }
}
