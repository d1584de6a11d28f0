package livevideo

/** Tells whether a video is a live stream. */
interface LiveVideoDetector {

    /**
     * Whether the video at [url] is live; [content] is what its URL serves when already read (null
     * when not). By default a video is live when it is an HLS playlist that has no end.
     */
    fun isLiveVideo(url: String, content: String?): Boolean =
        content != null && content.trimStart().startsWith("#EXTM3U") && !content.contains("#EXT-X-ENDLIST")
}
