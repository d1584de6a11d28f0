package app.videotest

/**
 * What a headless video test measured: when it started ([timestamp], epoch ms), how long the player
 * took to be ready ([initialisationTime]) and spent buffering ([bufferingTime]), its [events], the
 * [platform], the video server's [ipAddress] and [host], and how long the test ran ([testDuration]).
 */
data class VideoTestData(
    val timestamp: Long,
    val initialisationTime: Long,
    val bufferingTime: Long,
    val events: String,
    val platform: VideoRoutine,
    val ipAddress: String,
    val host: String,
    val testDuration: Long
)
