package app.network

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

    /**
     * Sends [body] to [url] with a POST and [headers], on the calling thread. A response other than
     * 2xx is an UnknownError with its code; a 2xx response is a Success with the response body.
     */
    fun upload(url: String, body: ByteArray, headers: Map<String, String>): RequestResult = try {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = timeoutMs
        connection.readTimeout = timeoutMs
        connection.requestMethod = "POST"
        connection.doOutput = true
        headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
        connection.setFixedLengthStreamingMode(body.size)
        try {
            connection.outputStream.use { it.write(body) }
            if (connection.responseCode in 200..299) {
                RequestResult.Success(connection.inputStream.use { it.readBytes() })
            } else {
                RequestResult.UnknownError(message = "HTTP ${connection.responseCode}")
            }
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        RequestResult.UnknownError(e, e.toString())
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
