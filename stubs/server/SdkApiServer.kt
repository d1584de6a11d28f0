// Stand-in for the SDK's API server, which can't be had: on loopback it serves the SDK config kept
// beside it (sdk-config.json) at the API endpoint's "config" path, and takes results uploads at the
// data endpoint ("/data/"), keeping each upload's headers and body in [uploads], and answers the
// public-IP lookup ("/ip") with the caller's address. The app's API secret
// (res/values/strings.xml, sdk_api_secret) points the SDK at http://127.0.0.1:PORT/api/.
package server

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

class SdkApiServer(port: Int, private val config: ByteArray) : AutoCloseable {

    /** What was uploaded to the data endpoint ("/data/..."), oldest first. */
    val uploads = ArrayList<Upload>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
        createContext("/api/config") { exchange ->
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, config.size.toLong())
            exchange.responseBody.use { it.write(config) }
        }
        // The public-IP lookup (the config's network.ip): answers the caller's address as text.
        createContext("/ip") { exchange ->
            val response = exchange.remoteAddress.address.hostAddress.toByteArray()
            exchange.responseHeaders.add("Content-Type", "text/plain")
            exchange.sendResponseHeaders(200, response.size.toLong())
            exchange.responseBody.use { it.write(response) }
        }
        createContext("/data") { exchange ->
            val body = exchange.requestBody.use { it.readBytes() }
            val headers = exchange.requestHeaders.mapValues { (_, values) -> values.joinToString(",") }
            synchronized(uploads) { uploads.add(Upload(exchange.requestURI.path, headers, body)) }
            val response = "{\"status\":\"ok\"}".toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, response.size.toLong())
            exchange.responseBody.use { it.write(response) }
        }
        start()
    }

    /** One upload to the data endpoint: its path, its headers (names as sent) and its body. */
    class Upload(val path: String, val headers: Map<String, String>, val body: ByteArray) {
        val text: String get() = String(body, Charsets.UTF_8)

        /** The header [name], whatever its case. */
        fun header(name: String): String? = headers.entries.firstOrNull { it.key.equals(name, true) }?.value
    }

    override fun close() = server.stop(0)

    companion object {
        const val PORT = 8710

        /** Serves the config file kept with this server. */
        @JvmStatic
        fun start(): SdkApiServer =
            SdkApiServer(PORT, SdkApiServer::class.java.getResourceAsStream("sdk-config.json")!!.readBytes())
    }
}
