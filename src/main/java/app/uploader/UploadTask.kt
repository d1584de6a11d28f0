/*
 * Each thread reports into the shared UploadTestBase. It waits at threadBarrier, checks isRunning
 * before each request and each write, adds each written count through addBytes, names the host on
 * each connection, and hands an IOException raised mid-test to onThreadError. Every request opens
 * and disconnects its own HttpURLConnection.
 */
package app.uploader

import app.throughput.UploadProvider
import app.throughput.UploadResult
import app.throughput.UploadTestBase
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Random
import java.util.concurrent.BrokenBarrierException

/**
 * One upload thread: after the start barrier it posts bodies of the test's payload size to the
 * provider's server until the test ends, counting each chunk written and keeping the last response
 * code in [result]. A failed request ends the thread.
 */
class UploadTask(
    private val test: UploadTestBase,
    private val provider: UploadProvider?,
    private val result: UploadResult
) : Runnable {

    override fun run() {
        try {
            // Blocks until every thread of the test arrives, so they start sending together; an
            // interrupt or a broken barrier ends the thread before any request.
            test.threadBarrier.await()
        } catch (e: InterruptedException) {
            return
        } catch (e: BrokenBarrierException) {
            return
        }
        // A null provider ends the thread only after the barrier, so it still counted as a party
        // there.
        val provider = provider ?: return
        val settings = test.speedTestConfig
        val url = provider.server.url
        // The chunk is at least 1 byte, and a payload size of 0 or less makes each body exactly
        // one chunk long.
        val chunkSize = maxOf(provider.chunkSize(settings), 1)
        val payloadSize = if (test.payloadSize > 0) test.payloadSize.toLong() else chunkSize.toLong()
        val chunk = ByteArray(chunkSize).also { Random().nextBytes(it) }
        while (test.isRunning()) {
            var connection: HttpURLConnection? = null
            try {
                connection = provider.openConnection(url, "POST", timeoutOf(settings.uploadTimeout))
                // Method 1 streams the body in chunked transfer encoding; any other value declares
                // the full payload length before the body is written.
                if (provider.chunkingMethod(settings) == 1) {
                    connection.setChunkedStreamingMode(chunkSize)
                } else {
                    connection.setFixedLengthStreamingMode(payloadSize)
                }
                connection.connect()
                test.onTransferStarted(URL(url).host)
                var written = 0L
                connection.outputStream.use { output ->
                    while (test.isRunning() && written < payloadSize) {
                        // Writes whole chunks and then a shorter last one: a 100000-byte payload
                        // with 16384-byte chunks takes six full writes and one of 1696 bytes.
                        val n = minOf(chunk.size.toLong(), payloadSize - written).toInt()
                        output.write(chunk, 0, n)
                        written += n
                        test.addBytes(n)
                    }
                    if (written < payloadSize) {
                        // The test ended in the middle of a body: it is not finished.
                        return
                    }
                }
                // Reading the code waits for the server's reply; the response or error body is
                // then read to its end and dropped.
                result.uploadResponseCode = connection.responseCode
                (if (connection.responseCode < 400) connection.inputStream else connection.errorStream)?.use { it.readBytes() }
            } catch (e: IOException) {
                // An IOException after the test has stopped is not reported. Either way the thread
                // ends, and finally disconnects, as it also does on the early return above.
                if (test.isRunning()) {
                    test.onThreadError(e)
                }
                return
            } finally {
                connection?.disconnect()
            }
        }
    }

    /**
     * A timeout of 0 or less falls back to 10 s.
     */
    private fun timeoutOf(configured: Int): Int = if (configured > 0) configured else DEFAULT_TIMEOUT_MS

    companion object {
        const val DEFAULT_TIMEOUT_MS = 10_000
    }
}
