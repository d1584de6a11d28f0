package app.server

/** A speed-test server: its [name] (its CDN's name first, e.g. "cloudflare-eu") and its base [url]. */
data class ServerInfo(val name: String, val url: String)
