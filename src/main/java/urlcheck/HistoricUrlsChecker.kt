package urlcheck

import android.net.Uri
import app.config.ApiSecret
import app.remote.RemoteUrlResponseMapper
import app.resource.NetworkResource
import app.video.TextSource
import livevideo.LiveVideoDetector
import network.ConnectivityRepository
import java.util.Locale

/**
 * Resolves a video's URL remotely: asks the URL checker endpoint which URLs are known for the
 * [platformResource] and takes the first of the quality asked for (any, when none is of it). When a
 * live stream is asked for, only a URL that is live counts: the endpoint's word, else [liveVideoDetector].
 * The endpoint is told the client by the video API secret's id, when there is one.
 */
class HistoricUrlsChecker(
    private val connectivityRepository: ConnectivityRepository,
    private val fetcher: NetworkResource,
    private val remoteUrlResponseMapper: RemoteUrlResponseMapper,
    private val platformResource: PlatformResource,
    private val urlCheckerEndpoint: String?,
    private val liveVideoDetector: LiveVideoDetector?,
    private val videoApiSecret: ApiSecret?
) {

    /** The URL of [resource] (urlFormat is the platform's page format, which the endpoint does not need). */
    fun resolve(resource: String, urlFormat: String): TextSource? {
        val endpoint = urlCheckerEndpoint
        if (endpoint.isNullOrBlank() || !connectivityRepository.isConnected()) return null
        val request = Uri.parse(endpoint).buildUpon()
            .appendQueryParameter("platform", platformResource.platform)
            .appendQueryParameter("resource", resource)
            .appendQueryParameter("quality", platformResource.quality)
            .apply { videoApiSecret?.let { appendQueryParameter("id", it.id) } }
            .build().toString()
        val urls = remoteUrlResponseMapper.map(fetcher.fetch(request))
        if (urls.isEmpty()) return null
        val wantLive = "LIVE" in platformResource.quality.uppercase(Locale.US)
        val candidates = urls.filter { it.quality.equals(platformResource.quality, ignoreCase = true) }.ifEmpty { urls }
        val chosen = if (!wantLive) candidates.firstOrNull() else candidates.firstOrNull { isLive(it) }
        return chosen?.let { TextSource(it.url) }
    }

    private fun isLive(url: RemoteUrlResponseMapper.RemoteUrl): Boolean {
        if (url.live) return true
        val detector = liveVideoDetector ?: return false
        val content = if (url.url.contains(".m3u8")) fetcher.fetch(url.url) else null
        return detector.isLiveVideo(url.url, content)
    }
}
