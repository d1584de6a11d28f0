package datasource

/** How a video stream is delivered. */
enum class VideoFormat {
    /** One file, read from start to end. */
    PROGRESSIVE,

    /** A DASH manifest. */
    DASH,

    /** An HLS playlist. */
    HLS
}
