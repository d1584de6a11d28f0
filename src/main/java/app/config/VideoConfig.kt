package app.config

/**
 * The settings of the headless video test: the videos it picks one of by their probabilities
 * ([entries]) and how long it plays the pick ([testLengthMs]).
 */
data class VideoConfig(
    val entries: List<VideoConfigItem>,
    val testLengthMs: Long
)
