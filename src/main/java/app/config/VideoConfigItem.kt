package app.config

/**
 * One item of the video test configuration, handed to a [app.video.VideoConfigListener]: a video to
 * test ([url]) on [platform], chosen with [probability] percent.
 */
data class VideoConfigItem(val url: String, val platform: String, val probability: Int)
