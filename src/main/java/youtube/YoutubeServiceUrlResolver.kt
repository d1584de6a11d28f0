package youtube

import app.resource.NetworkResource
import app.util.VideoResultMapper
import app.video.TextSource
import com.google.android.exoplayer2.ValuePair
import network.ConnectivityRepository
import java.util.Locale
import java.util.regex.Pattern

/**
 * A YouTube resolver that finds the player data inside the video's page: the service pattern held by
 * [serviceHolder] (its first group is the player-response JSON) picks it out of the page read from the
 * page format. When no stream fits, [staticFallbackLink] is played, if one is configured.
 */
class YoutubeServiceUrlResolver(
    connectivityRepository: ConnectivityRepository,
    fetcher: NetworkResource,
    quality: String,
    fallbackResource: VideoResultMapper,
    private val serviceHolder: ValuePair,
    private val staticFallbackLink: String?
) : YoutubeUrlResolver(connectivityRepository, fetcher, quality, fallbackResource) {

    override fun resolve(resource: String, urlFormat: String): TextSource? =
        super.resolve(resource, urlFormat)
            ?: staticFallbackLink?.takeIf { it.isNotBlank() }?.let { TextSource(it) }

    override fun fetchPlayerResponse(resource: String, urlFormat: String): String? {
        val page = fetcher.fetch(String.format(Locale.US, urlFormat, resource)) ?: return null
        val matcher = (serviceHolder.first as Pattern).matcher(page)
        return if (matcher.find() && matcher.groupCount() >= 1) matcher.group(1) else null
    }
}
