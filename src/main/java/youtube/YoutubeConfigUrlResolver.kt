package youtube

import app.resource.NetworkResource
import app.util.VideoResultMapper
import network.ConnectivityRepository
import java.util.Locale

/**
 * A YouTube resolver that reads the player data from the configured player endpoint
 * ([playerConfig], with the video id in its %s) instead of the video's page format; with no
 * endpoint configured it reads from the page format as YoutubeUrlResolver does.
 */
class YoutubeConfigUrlResolver(
    connectivityRepository: ConnectivityRepository,
    fetcher: NetworkResource,
    quality: String,
    fallbackResource: VideoResultMapper,
    private val playerConfig: String?
) : YoutubeUrlResolver(connectivityRepository, fetcher, quality, fallbackResource) {

    override fun fetchPlayerResponse(resource: String, urlFormat: String): String? {
        val endpoint = playerConfig
        return if (endpoint.isNullOrBlank()) super.fetchPlayerResponse(resource, urlFormat)
        else fetcher.fetch(String.format(Locale.US, endpoint, resource))
    }
}
