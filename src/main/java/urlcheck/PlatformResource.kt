package urlcheck

/** A video as the URL checker knows it: its [platform], the [quality] asked for and its [resource] id. */
data class PlatformResource(val platform: String, val quality: String, val resource: String)
