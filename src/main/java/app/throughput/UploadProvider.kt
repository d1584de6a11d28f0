package app.throughput

import app.monitor.SpeedTestSettings
import app.server.ServerInfo
import java.net.HttpURLConnection
import java.net.URL

/**
 * How a speed test talks to the CDN of its [server]: its name, the URL it sends to or reads from,
 * and how an upload is streamed (chunking method 1: chunked transfer of [chunkSize] chunks, else
 * one fixed-length body per request).
 */
abstract class UploadProvider(val server: ServerInfo) {

    abstract fun cdnName(): String

    @Volatile
    private var prepared = false

    /** Makes the provider ready for the test (once); returns it. */
    @Synchronized
    open fun setUp(): UploadProvider {
        prepared = true
        return this
    }

    /** The URL of a request to [url] for this CDN. */
    open fun requestUrl(url: String): String = url

    open fun chunkingMethod(settings: SpeedTestSettings): Int = settings.cloudflareChunkingMethod

    open fun chunkSize(settings: SpeedTestSettings): Int = settings.cloudflareChunkSize

    /** A connection to [url] with [method], with the test's timeouts, secured as the provider is. */
    open fun openConnection(url: String, method: String, timeoutMs: Int): HttpURLConnection {
        val connection = URL(requestUrl(url)).openConnection() as HttpURLConnection
        secure(connection)
        connection.requestMethod = method
        connection.connectTimeout = timeoutMs
        connection.readTimeout = timeoutMs
        connection.useCaches = false
        if (method == "POST" || method == "PUT") {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/octet-stream")
        }
        return connection
    }

    /** Sets up TLS on an HTTPS connection; plain providers leave it. */
    protected open fun secure(connection: HttpURLConnection) {}
}
