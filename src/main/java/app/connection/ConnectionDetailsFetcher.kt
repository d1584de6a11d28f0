package app.connection

import android.net.TrafficStats
import app.network.ConnectionDetail
import app.network.NetworkStatsTagger
import java.net.HttpURLConnection
import java.net.URL

/**
 * Asks a server about a URL (a HEAD request) and returns its answer's status and headers. The
 * request's traffic is tagged as the SDK's own while it runs; the thread's tag is restored after.
 */
class ConnectionDetailsFetcher(private val trafficStatTagger: NetworkStatsTagger) {

    /** An empty detail when the server can't be reached. */
    fun fetchDetails(url: String): ConnectionDetail {
        val thread = Thread.currentThread()
        trafficStatTagger.saveThreadTag(thread)
        TrafficStats.setThreadStatsTag(TRAFFIC_TAG)
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "HEAD"
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            ConnectionDetail(connection.responseCode, connection.headerFields.filterKeys { it != null })
        } catch (e: Exception) {
            ConnectionDetail()
        } finally {
            connection?.disconnect()
            trafficStatTagger.restoreThreadTag(thread)
        }
    }

    private companion object {
        const val TIMEOUT_MS = 10_000
        const val TRAFFIC_TAG = 0x5a17
    }
}
