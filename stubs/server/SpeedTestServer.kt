// Stand-in for the speed-test servers (the CDN endpoints the download, upload, latency and
// throughput tests use), which can't be had: on loopback it serves a file of N bytes at any path
// ending in "N.bin" (so a test size's file under any configured server URL), takes uploads (POST or
// PUT, read to the end and answered 200), and answers any other GET at once with a short body, for
// latency probes. The test config points the SDK's servers at http://127.0.0.1:PORT/.
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors

class SpeedTestServer(port: Int) : AutoCloseable {

    /** Bytes taken by uploads so far. */
    @Volatile
    var uploadedBytes = 0L
        private set

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
        createContext("/") { exchange -> exchange.use { handle(it) } }
        executor = Executors.newCachedThreadPool()
        start()
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        when (exchange.requestMethod) {
            "POST", "PUT" -> {
                val buffer = ByteArray(64 * 1024)
                var total = 0L
                val input = exchange.requestBody
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    total += n
                }
                synchronized(this) { uploadedBytes += total }
                val body = total.toString().toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.write(body)
            }
            "GET", "HEAD" -> {
                val size = FILE.find(path)?.groupValues?.get(1)?.toLongOrNull()
                if (size == null) {
                    val body = "ok".toByteArray()
                    exchange.sendResponseHeaders(200, if (exchange.requestMethod == "HEAD") -1 else body.size.toLong())
                    if (exchange.requestMethod == "GET") exchange.responseBody.write(body)
                    return
                }
                exchange.responseHeaders.add("Content-Type", "application/octet-stream")
                if (exchange.requestMethod == "HEAD") {
                    exchange.sendResponseHeaders(200, -1)
                    return
                }
                exchange.sendResponseHeaders(200, size)
                val chunk = ByteArray(64 * 1024) { (it % 251).toByte() }
                var left = size
                val output = exchange.responseBody
                while (left > 0) {
                    val n = minOf(left, chunk.size.toLong()).toInt()
                    output.write(chunk, 0, n)
                    left -= n
                }
            }
            else -> exchange.sendResponseHeaders(405, -1)
        }
    }

    override fun close() = server.stop(0)

    companion object {
        const val PORT = 8711

        private val FILE = Regex("(\\d+)\\.bin$")

        @JvmStatic
        fun start(): SpeedTestServer = SpeedTestServer(PORT)
    }
}
