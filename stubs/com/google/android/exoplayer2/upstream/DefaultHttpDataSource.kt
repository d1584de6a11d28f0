// Stand-in for ExoPlayer's DefaultHttpDataSource (ExoPlayer is in no served package): reads a URI
// over HTTP(S) with HttpURLConnection, as set up by its Factory (user agent, timeouts, redirects
// across http and https). A status outside 2xx fails with InvalidResponseCodeException.
package com.google.android.exoplayer2.upstream

import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class DefaultHttpDataSource private constructor(
    private val userAgent: String?,
    private val connectTimeoutMs: Int,
    private val readTimeoutMs: Int,
    private val allowCrossProtocolRedirects: Boolean
) : DataSource {

    /** The server answered with [responseCode], which is not a success. */
    class InvalidResponseCodeException(@JvmField val responseCode: Int, url: String) :
        IOException("Response code: $responseCode for $url")

    class Factory : DataSource.Factory {
        private var userAgent: String? = null
        private var connectTimeoutMs = 8_000
        private var readTimeoutMs = 8_000
        private var allowCrossProtocolRedirects = false

        fun setUserAgent(userAgent: String?): Factory = apply { this.userAgent = userAgent }

        fun setConnectTimeoutMs(timeoutMs: Int): Factory = apply { connectTimeoutMs = timeoutMs }

        fun setReadTimeoutMs(timeoutMs: Int): Factory = apply { readTimeoutMs = timeoutMs }

        fun setAllowCrossProtocolRedirects(allow: Boolean): Factory = apply { allowCrossProtocolRedirects = allow }

        override fun createDataSource(): DataSource =
            DefaultHttpDataSource(userAgent, connectTimeoutMs, readTimeoutMs, allowCrossProtocolRedirects)
    }

    private var connection: HttpURLConnection? = null
    private var input: InputStream? = null

    override fun open(dataSpec: y3.m_2): Long {
        var url = URL(dataSpec.a.toString())
        // HttpURLConnection follows redirects within one protocol only; a redirect from http to
        // https (or back) is followed here when allowed.
        for (redirect in 0..MAX_REDIRECTS) {
            val connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = connectTimeoutMs
            connection.readTimeout = readTimeoutMs
            userAgent?.let { connection.setRequestProperty("User-Agent", it) }
            val code = connection.responseCode
            val location = connection.getHeaderField("Location")
            if (allowCrossProtocolRedirects && code in 300..308 && location != null) {
                connection.disconnect()
                url = URL(url, location)
                continue
            }
            if (code !in 200..299) {
                connection.disconnect()
                throw InvalidResponseCodeException(code, url.toString())
            }
            this.connection = connection
            input = connection.inputStream
            return connection.contentLengthLong
        }
        throw IOException("Too many redirects: $url")
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int =
        (input ?: throw IOException("Not open")).read(buffer, offset, length)

    override fun close() {
        try {
            input?.close()
        } catch (ignored: IOException) {
        }
        connection?.disconnect()
        input = null
        connection = null
    }

    private companion object {
        const val MAX_REDIRECTS = 20
    }
}
