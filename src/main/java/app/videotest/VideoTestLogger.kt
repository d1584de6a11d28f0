package app.videotest

import android.util.Log
import app.player.state.VideoPlayer

/** Logs a step of a headless video test and records it among the test's events. */
object VideoTestLogger {
    private const val TAG = "VideoTest"

    @JvmStatic
    fun log(videoPlayer: VideoPlayer, message: String) {
        Log.i(TAG, message)
        videoPlayer.playbackTracker.record(message)
    }
}
