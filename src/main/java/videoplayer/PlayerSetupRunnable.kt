package videoplayer

import app.video.VideoPlayerController

/** Builds the test's player; posted to the player's handler thread, so the player runs there. */
class PlayerSetupRunnable(private val videoPlayer: VideoPlayerController) : Runnable {

    override fun run() {
        videoPlayer.setupPlayer()
    }
}
