package app.videotest

import android.os.HandlerThread
import app.player.state.VideoPlayer
import app.player.state.VideoPlayerSourceFactory

/**
 * Plays the headless video tests: keeps the thread their players run on ([handlerThread]) and the
 * current [videoPlayer], and hands what the player tells to the [resultProcessor].
 */
class HeadlessVideoPlayer(
    val playerFactory: VideoPlayerSourceFactory,
    private val resultProcessor: VideoTestResultProcessor
) : VideoPlayer.Listener {

    var handlerThread: HandlerThread? = null

    @Volatile
    var videoPlayer: VideoPlayer? = null

    override fun onPlayerReady() {
        resultProcessor.onTestStarted()
    }

    override fun onPlayerError(error: Exception) {
        val player = videoPlayer ?: return
        VideoTestLogger.log(player, "PLAYER_ERROR")
        player.release()
        resultProcessor.onTestFailed(player.buildTestData())
    }

    override fun onIntentionalInterrupt() {
        videoPlayer?.release()
        resultProcessor.onIntentionalInterrupt()
    }

    override fun onTestDataUpdated(videoTestData: VideoTestData) {
        resultProcessor.onTestDataUpdated(videoTestData)
    }

    override fun onTestEnded(videoTestData: VideoTestData) {
        videoPlayer?.release()
        resultProcessor.onTestEnded(videoTestData)
    }
}
