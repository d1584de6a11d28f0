package app.uploader

import app.server.ServerInfo
import app.throughput.SecureUploadProvider
import app.monitor.SpeedTestSettings

/** A speed test against a CloudFront server over HTTPS, chunked as the config tells for CloudFront. */
class CloudfrontHttpsUploadProvider(server: ServerInfo) : SecureUploadProvider(server) {
    override fun cdnName(): String = "CLOUDFRONT"

    override fun chunkingMethod(settings: SpeedTestSettings): Int = settings.cloudfrontChunkingMethod

    override fun chunkSize(settings: SpeedTestSettings): Int = settings.cloudfrontChunkSize
}
