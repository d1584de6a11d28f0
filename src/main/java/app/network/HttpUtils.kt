/*
 * Fetches a URL's body with a blocking GET on the calling thread. It gives null instead of
 * throwing on a non-2xx answer, on an I/O failure, or on a URL that opens no HTTP connection.
 */
package app.network

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object HttpUtils {

    /** The trimmed body of a GET of [url] when it answers 2xx, else null. */
    @JvmStatic
    fun httpGet(url: String): String? {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 5_000
            connection.readTimeout = 5_000
            if (connection.responseCode in 200..299) {
                connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8).trim() }
            } else {
                null
            }
        } catch (e: IOException) {
            null
        } catch (e: ClassCastException) {
            // The cast fails when the URL's scheme, such as file, opens something other than an
            // HttpURLConnection.
            null
        } finally {
            connection?.disconnect()
        }
    }
}
