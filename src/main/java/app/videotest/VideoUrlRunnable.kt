package app.videotest

import app.player.state.VideoPlayer

/** Resolves the address of the video's server off the player's thread and stores it on the player. */
class VideoUrlRunnable(private val videoPlayer: VideoPlayer, private val url: String) : Runnable {
    override fun run() {
        val result = videoPlayer.dnsResolver.resolve(url) ?: return
        videoPlayer.ipAddress = result.ip
        videoPlayer.host = result.host
    }
}
