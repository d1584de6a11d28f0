package app.videotest

/** The video a headless test plays: its [url], how long to play it ([testLengthMs]) and its [routine]. */
data class VideoResource(val url: String, val testLengthMs: Long, val routine: VideoRoutine)
