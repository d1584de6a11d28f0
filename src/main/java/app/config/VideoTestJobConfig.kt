package app.config

/**
 * The settings of the platform video test. It picks one of [parameters] by weight (the weights
 * add up to 100), plays it for [videoLength] ms with the timeouts (ms; a global timeout of 0 or
 * less is none), seeking when [seekingEnabled], and finds the video's stream as [urlResolutionMode]
 * says: from the page at [youtubeUrlFormat] (the resource in its %s), with [requestedFallbacks]
 * (stream ids) in mode 4, the page pattern [serviceParameter] and [staticFallbackLink] in mode 4,
 * the player endpoint [playerConfig] in mode 5, or through the URL checker at
 * [urlCheckerEndpoint]. The player buffers by the four buffer durations (ms) and adapts its
 * quality by [exoPlayerSettings] (none: the player's own defaults).
 */
data class VideoTestJobConfig(
    val parameters: List<Parameter>,
    val videoLength: Long,
    val globalTimeout: Long,
    val initialisationTimeout: Long,
    val bufferingTimeout: Long,
    val seekingTimeout: Long,
    val videoInfoRequestTimeout: Long,
    val seekingEnabled: Boolean,
    val urlResolutionMode: Int,
    val youtubeUrlFormat: String?,
    val requestedFallbacks: List<Int>?,
    val playerConfig: String?,
    val staticFallbackLink: String?,
    val serviceParameter: String,
    val urlCheckerEndpoint: String?,
    val minBufferMs: Int,
    val maxBufferMs: Int,
    val bufferForPlaybackMs: Int,
    val bufferForPlaybackAfterRebufferMs: Int,
    val exoPlayerSettings: AdaptiveConfig?
) {
    /**
     * One video to test: its [weight] (percent), the [server] (platform or CDN, by its name), the
     * [resource] (video id or URL) and the [quality] asked for.
     */
    data class Parameter(val weight: Int, val server: String, val resource: String, val quality: String)
}
