package app.uploader

import app.server.ServerInfo
import app.throughput.UploadProvider
import app.monitor.SpeedTestSettings

/** A speed test against a CloudFront server over HTTP, chunked as the config tells for CloudFront. */
class CloudfrontHttpUploadProvider(server: ServerInfo) : UploadProvider(server) {
    override fun cdnName(): String = "CLOUDFRONT"

    override fun chunkingMethod(settings: SpeedTestSettings): Int = settings.cloudfrontChunkingMethod

    override fun chunkSize(settings: SpeedTestSettings): Int = settings.cloudfrontChunkSize
}
