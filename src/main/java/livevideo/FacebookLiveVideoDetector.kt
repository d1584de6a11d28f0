package livevideo

import app.connection.ConnectionDetailsFetcher
import app.network.NetworkClient
import app.network.RequestResult

/**
 * Tells a live video of the Facebook platform: an HLS playlist with no end, or a video whose page
 * marks it as live streaming. The page is asked for only when the server answers the URL with
 * success ([connectionDetailsFetcher]); [networkClient] reads it.
 */
class FacebookLiveVideoDetector(
    private val networkClient: NetworkClient,
    private val connectionDetailsFetcher: ConnectionDetailsFetcher
) : LiveVideoDetector {

    override fun isLiveVideo(url: String, content: String?): Boolean {
        if (super.isLiveVideo(url, content)) return true
        val code = connectionDetailsFetcher.fetchDetails(url).responseCode ?: return false
        if (code !in 200..299) return false
        var page: String? = content
        if (page == null) {
            networkClient.download(url, object : NetworkClient.ResultListener {
                override fun onProgress(progress: Int) {}

                override fun onDownloadResult(result: RequestResult) {
                    if (result is RequestResult.Success) page = String(result.data, Charsets.UTF_8)
                }
            })
        }
        return page?.let { LIVE_MARKER.containsMatchIn(it) } == true
    }

    private companion object {
        val LIVE_MARKER = Regex("\"is_live(?:_streaming)?\"\\s*:\\s*true")
    }
}
