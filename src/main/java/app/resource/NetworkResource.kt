package app.resource

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Fetches a text resource over HTTP(S) with a GET. */
class NetworkResource {

    /** The body of [url] when it answers 2xx, else null; [timeoutMs] bounds the connect and each read. */
    fun fetch(url: String, timeoutMs: Int = 10_000): String? {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = timeoutMs
            connection.readTimeout = timeoutMs
            connection.requestMethod = "GET"
            if (connection.responseCode in 200..299) {
                connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
            } else {
                null
            }
        } catch (e: IOException) {
            null
        } catch (e: ClassCastException) {
            null
        } finally {
            connection?.disconnect()
        }
    }
}
