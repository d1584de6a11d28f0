package videotest

import app.video.VideoPlayerController
import resolver.VideoUrlResolver
import urlcheck.HistoricUrlsChecker

/**
 * One run of the video test: its [player], the [platform] and [resource] tested, the URL format of
 * the platform's pages (null when the resource is the URL itself), how the URL is resolved locally
 * ([urlResolver]) or remotely ([urlChecker]), and how long to play ([videoLengthMillis]).
 */
class VideoTestSession(
    val player: VideoPlayerController,
    val platform: String,
    val resource: String,
    val urlFormat: String?,
    val urlResolver: VideoUrlResolver?,
    val videoLengthMillis: Long,
    val urlChecker: HistoricUrlsChecker?
)
