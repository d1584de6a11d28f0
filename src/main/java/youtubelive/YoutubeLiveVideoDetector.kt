package youtubelive

import livevideo.LiveVideoDetector

/**
 * Tells a live video of the YouTube platform: an HLS playlist with no end, or a stream URL that names
 * itself live.
 */
class YoutubeLiveVideoDetector : LiveVideoDetector {

    override fun isLiveVideo(url: String, content: String?): Boolean =
        super.isLiveVideo(url, content) || url.contains("/live/") || url.contains("live=1")
}
