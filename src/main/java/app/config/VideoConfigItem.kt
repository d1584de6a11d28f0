package app.config

/** One item of the video test configuration, handed to a [app.video.VideoConfigListener]. */
class VideoConfigItem
