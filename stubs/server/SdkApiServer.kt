// Stand-in for the SDK's API server, which can't be had: on loopback it serves the SDK config kept
// beside it (sdk-config.json) at the API endpoint's "config" path. The app's API secret
// (res/values/strings.xml, sdk_api_secret) points the SDK at http://127.0.0.1:PORT/api/.
package server

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

class SdkApiServer(port: Int, private val config: ByteArray) : AutoCloseable {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
        createContext("/api/config") { exchange ->
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, config.size.toLong())
            exchange.responseBody.use { it.write(config) }
        }
        start()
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
