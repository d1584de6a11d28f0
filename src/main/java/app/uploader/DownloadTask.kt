/*
 * One thread of a download speed test. It waits on the test's shared barrier so all threads start
 * together, then opens GET connections in a loop and reads into one buffer, adding each read's
 * byte count to the test. Both loops stop once isRunning turns false. An error response or an
 * IOException returns early instead.
 */
package app.uploader

import app.throughput.UploadProvider
import app.throughput.UploadResult
import app.throughput.UploadTestBase
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.BrokenBarrierException

/**
 * One download thread: after the start barrier it fetches [url] from the provider's server until
 * the test ends, counting each read and keeping the last response code in [result]. A failed
 * request ends the thread.
 */
class DownloadTask(
    private val test: UploadTestBase,
    private val provider: UploadProvider?,
    private val url: String,
    private val result: UploadResult
) : Runnable {

    override fun run() {
        try {
            // If the wait is interrupted or the barrier is broken, the thread ends before making
            // any request.
            test.threadBarrier.await()
        } catch (e: InterruptedException) {
            return
        } catch (e: BrokenBarrierException) {
            return
        }
        val provider = provider ?: return
        // A configured timeout of zero or less falls back to UploadTask.DEFAULT_TIMEOUT_MS; for
        // example, a value of -1 uses the default.
        val timeout = test.speedTestConfig.downloadTimeout.let { if (it > 0) it else UploadTask.DEFAULT_TIMEOUT_MS }
        val buffer = ByteArray(test.chunkSize)
        while (test.isRunning()) {
            var connection: HttpURLConnection? = null
            try {
                connection = provider.openConnection(url, "GET", timeout)
                connection.connect()
                test.onTransferStarted(URL(url).host)
                result.uploadResponseCode = connection.responseCode
                // A code of 400 or above drains the error body and ends the thread without
                // counting any bytes.
                if (connection.responseCode >= 400) {
                    connection.errorStream?.use { it.readBytes() }
                    return
                }
                connection.inputStream.use { input ->
                    while (test.isRunning()) {
                        val n = input.read(buffer)
                        if (n < 0) {
                            break
                        }
                        test.addBytes(n)
                    }
                }
            } catch (e: IOException) {
                // An IOException that arrives after the test has stopped is not passed to
                // onThreadError.
                if (test.isRunning()) {
                    test.onThreadError(e)
                }
                return
            } finally {
                // This runs on every exit path, the returns included, so each pass releases its
                // connection before the next one opens.
                connection?.disconnect()
            }
        }
    }
}
