package app.uploader

import app.server.ServerInfo
import app.throughput.SecureUploadProvider

/** A speed test against a Cloudflare server over HTTPS, chunked as the config tells for Cloudflare. */
class CloudflareHttpsUploadProvider(server: ServerInfo) : SecureUploadProvider(server) {
    override fun cdnName(): String = "CLOUDFLARE"
}
