package youtube

import app.resource.NetworkResource
import app.util.VideoResultMapper
import app.video.TextSource
import network.ConnectivityRepository
import resolver.VideoUrlResolver
import java.util.Locale

/**
 * Resolves a YouTube video's stream URL from its player data (a player-response JSON): the data is
 * read from [urlFormat] with the video id in its %s, its streams are mapped by stream id (itag), and
 * the stream of the [quality] asked for is taken, else the first of the fallbacks that is offered.
 * ADAPTIVE asks for the DASH manifest and LIVE for the HLS playlist; "<height>P" for the progressive
 * stream of that height.
 */
open class YoutubeUrlResolver(
    protected val connectivityRepository: ConnectivityRepository,
    protected val fetcher: NetworkResource,
    protected val quality: String,
    protected val fallbackResource: VideoResultMapper
) : VideoUrlResolver {

    override fun resolve(resource: String, urlFormat: String): TextSource? {
        if (!connectivityRepository.isConnected()) return null
        val playerResponse = fetchPlayerResponse(resource, urlFormat) ?: return null
        return selectStream(fallbackResource.parseStreamingUrls(playerResponse))?.let { TextSource(it) }
    }

    /** The player-response JSON of [resource]. */
    protected open fun fetchPlayerResponse(resource: String, urlFormat: String): String? =
        fetcher.fetch(String.format(Locale.US, urlFormat, resource))

    /** The URL of the stream to play among [streams] (by itag), or null when none fits. */
    protected fun selectStream(streams: Map<Int?, String?>): String? {
        val wanted = ArrayList<Int>()
        requestedItag(quality)?.let { wanted.add(it) }
        (fallbackResource as? YoutubeResource)?.requestedFallbacks?.let { wanted.addAll(it) }
        return wanted.firstNotNullOfOrNull { streams[it] }
    }

    companion object {
        /** The stream ids of the DASH manifest and the HLS playlist in the stream map. */
        const val ITAG_DASH_MANIFEST = -999
        const val ITAG_HLS_MANIFEST = -998

        private val PROGRESSIVE_ITAGS = mapOf(144 to 17, 360 to 18, 720 to 22)

        @JvmStatic
        fun requestedItag(quality: String): Int? {
            val upper = quality.uppercase(Locale.US)
            return when {
                "ADAPTIVE" in upper -> ITAG_DASH_MANIFEST
                "LIVE" in upper -> ITAG_HLS_MANIFEST
                else -> upper.removeSuffix("P").toIntOrNull()?.let { PROGRESSIVE_ITAGS[it] }
            }
        }
    }
}
