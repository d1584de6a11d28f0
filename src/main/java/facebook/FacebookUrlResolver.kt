package facebook

import app.resource.NetworkResource
import app.video.TextSource
import network.ConnectivityRepository
import resolver.VideoUrlResolver
import java.util.Locale

/**
 * Resolves a Facebook video's stream URL from its page (read from [urlFormat] with the video id in
 * its %s): the HD source when HD is asked for and offered, else the SD source.
 */
class FacebookUrlResolver(
    private val connectivityRepository: ConnectivityRepository,
    private val fetcher: NetworkResource,
    private val quality: String
) : VideoUrlResolver {

    override fun resolve(resource: String, urlFormat: String): TextSource? {
        if (!connectivityRepository.isConnected()) return null
        val page = fetcher.fetch(String.format(Locale.US, urlFormat, resource)) ?: return null
        val keys = if ("HD" in quality.uppercase(Locale.US)) listOf("hd_src", "sd_src") else listOf("sd_src", "hd_src")
        for (key in keys) {
            val url = Regex("\"$key\"\\s*:\\s*\"([^\"]+)\"").find(page)?.groupValues?.get(1)
            if (!url.isNullOrEmpty()) return TextSource(url.replace("\\/", "/"))
        }
        return null
    }
}
