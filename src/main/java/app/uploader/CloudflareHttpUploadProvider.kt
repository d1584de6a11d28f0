package app.uploader

import app.server.ServerInfo
import app.throughput.UploadProvider

/** A speed test against a Cloudflare server over HTTP, chunked as the config tells for Cloudflare. */
class CloudflareHttpUploadProvider(server: ServerInfo) : UploadProvider(server) {
    override fun cdnName(): String = "CLOUDFLARE"
}
