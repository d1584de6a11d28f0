package app.uploader

import app.server.ServerInfo
import app.throughput.UploadProvider
import app.monitor.SpeedTestSettings

/** A speed test against an Akamai server over HTTP; [serverTimeSec] is the server's clock. */
class AkamaiHttpUploadProvider(server: ServerInfo, private val serverTimeSec: Long) : UploadProvider(server) {
    override fun cdnName(): String = "AKAMAI"

    /** Each request names the server time, so no cache between answers it. */
    override fun requestUrl(url: String): String = url + (if (url.contains("?")) "&" else "?") + "ts=" + serverTimeSec

    /** Akamai takes each upload as one fixed-length body. */
    override fun chunkingMethod(settings: SpeedTestSettings): Int = 0
}
