package testconfig

/**
 * The settings of one video test: the chosen video (its [weight] among the configured ones, the
 * [server] or platform, the [resource] and the [quality] asked for), how long to play it
 * ([videoLength], ms), the timeouts (ms), whether seeking is tested, and how the video's URL is
 * resolved ([urlResolutionMode]).
 */
data class VideoTestConfig(
    val weight: Int,
    val server: String,
    val resource: String,
    val quality: String,
    val videoLength: Long,
    val globalTimeout: Long,
    val initialisationTimeout: Long,
    val bufferingTimeout: Long,
    val seekingTimeout: Long,
    val videoInfoRequestTimeout: Long,
    val seekingEnabled: Boolean,
    val urlResolutionMode: Int
)
