package app.remote

import org.json.JSONException
import org.json.JSONObject

/**
 * Reads the URL checker endpoint's answer: {"urls":[{"url":…,"quality":…,"live":…},…]}, the URLs
 * known for a video, newest first.
 */
class RemoteUrlResponseMapper {

    /** One known URL of a video, of [quality], and whether it is a live stream. */
    class RemoteUrl(val url: String, val quality: String, val live: Boolean)

    /** The URLs in [response]; none when it can't be read. */
    fun map(response: String?): List<RemoteUrl> {
        if (response.isNullOrEmpty()) return emptyList()
        return try {
            val urls = JSONObject(response).optJSONArray("urls") ?: return emptyList()
            (0 until urls.length()).mapNotNull { index ->
                val item = urls.optJSONObject(index) ?: return@mapNotNull null
                val url = item.optString("url")
                if (url.isEmpty()) null else RemoteUrl(url, item.optString("quality"), item.optBoolean("live"))
            }
        } catch (e: JSONException) {
            emptyList()
        }
    }
}
