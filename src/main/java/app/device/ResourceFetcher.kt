package app.device

import app.ip.IpObfuscator
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Resolves the device's public IP: [fetchAddress] asks a lookup service, which answers with the
 * caller's address as text. The obfuscators are those that IP addresses of the device go through
 * before they are reported.
 */
class ResourceFetcher(
    val ipV4Obfuscator: IpObfuscator,
    val ipV6Obfuscator: IpObfuscator
) {

    /**
     * GETs [url] and gives the first line of the answer, trimmed; null when the URL is blank, the
     * request fails, or the answer is not 200 or empty.
     */
    fun fetchAddress(url: String): String? {
        if (url.isBlank()) {
            return null
        }
        var connection: HttpURLConnection? = null
        return try {
            connection = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = TIMEOUT_MS
                readTimeout = TIMEOUT_MS
                useCaches = false
            }
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                null
            } else {
                connection.inputStream.bufferedReader().use { it.readLine() }?.trim()?.takeIf { it.isNotEmpty() }
            }
        } catch (e: IOException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        } finally {
            connection?.disconnect()
        }
    }

    private companion object {
        const val TIMEOUT_MS = 10_000
    }
}
