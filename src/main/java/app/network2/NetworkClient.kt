package app.network2

import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL

/** Downloads a URL and reports the progress and the result to a [ResultListener]. */
class NetworkClient(private val timeoutMs: Int) {

    interface ResultListener {
        fun onProgress(progress: Int)
        fun onDownloadResult(result: RequestResult)
    }

    /** Runs on the calling thread. A response other than 200 is an UnknownError with its code. */
    fun download(url: String, listener: ResultListener) {
        val result = try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = timeoutMs
            connection.readTimeout = timeoutMs
            try {
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    RequestResult.Success(read(connection, listener))
                } else {
                    RequestResult.UnknownError(message = "HTTP ${connection.responseCode}")
                }
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            RequestResult.UnknownError(e, e.toString())
        }
        listener.onDownloadResult(result)
    }

    private fun read(connection: HttpURLConnection, listener: ResultListener): ByteArray {
        val length = connection.contentLength
        val body = ByteArrayOutputStream()
        val buffer = ByteArray(8192)
        connection.inputStream.use { input ->
            while (true) {
                val count = input.read(buffer)
                if (count < 0) break
                body.write(buffer, 0, count)
                if (length > 0) listener.onProgress((body.size() * 100L / length).toInt())
            }
        }
        return body.toByteArray()
    }
}
