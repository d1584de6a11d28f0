package app.throughput

import app.server.ServerInfo
import java.net.HttpURLConnection
import java.security.SecureRandom
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext

/** An HTTPS provider: each connection gets a TLS socket factory with the platform's defaults. */
abstract class SecureUploadProvider(server: ServerInfo) : UploadProvider(server) {

    private val sslContext: SSLContext by lazy {
        SSLContext.getInstance("TLS").apply { init(null, null, SecureRandom()) }
    }

    override fun secure(connection: HttpURLConnection) {
        if (connection is HttpsURLConnection) {
            connection.sslSocketFactory = sslContext.socketFactory
        }
    }
}
