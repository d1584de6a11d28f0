// Stand-in for the video servers the video tests play from (YouTube-like platforms and CDNs), which
// can't be had: on loopback it serves, for any video id, a generated MP4 file of a set duration and
// bitrate (its header tells the duration and picture size, the rest is filler bytes), an HLS playlist
// and a DASH manifest over it, a player-response JSON naming those streams by itag (as the YouTube
// resolvers read it), and the URL checker endpoint's answer. The video settings point the tests at
// http://127.0.0.1:PORT/video/...; the bytes are really sent, so a test measures a real download.
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong

class VideoServer(
    port: Int,
    private val durationSeconds: Int = 30,
    private val bitrateKbps: Int = 1_000
) : AutoCloseable {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The bytes of media sent so far. */
    val bytesServed = AtomicLong()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/video"

    init {
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/video") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
        server.start()
    }

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/video/")
        val query = parseQuery(exchange.requestURI.rawQuery)
        when {
            path == "player" -> sendText(exchange, "application/json", playerResponse(query["v"] ?: "video"))
            path == "urls" -> sendText(exchange, "application/json", urlCheckerResponse(query["resource"] ?: "video", query["quality"] ?: ""))
            path.endsWith(".mpd") -> sendText(exchange, "application/dash+xml", dashManifest(path.removeSuffix(".mpd")))
            path.endsWith(".m3u8") -> sendText(exchange, "application/x-mpegURL", hlsPlaylist(path.removeSuffix(".m3u8")))
            // Each segment is filler of a full 4-second size at the bitrate, whatever its index.
            // The last playlist entry can be shorter, but it still gets the full size. Real HLS
            // segments are MPEG-TS packets a player can decode; these bytes are not.
            path.endsWith(".ts") -> sendMedia(exchange, "video/mp2t", SEGMENT_SECONDS * bitrateKbps * 125L, null)
            path.endsWith(".mp4") -> {
                val height = Regex("-(\\d+)\\.mp4$").find(path)?.groupValues?.get(1)?.toIntOrNull() ?: 360
                val mediaBytes = durationSeconds * bitrateKbps * 125L
                val header = mp4Header(durationSeconds * 1000L, height * 16 / 9, height, mediaBytes)
                sendMedia(exchange, "video/mp4", header.size + mediaBytes, header)
            }
            else -> {
                exchange.sendResponseHeaders(404, -1)
            }
        }
    }

    private fun playerResponse(id: String): String = """
        {"videoDetails":{"videoId":"$id","lengthSeconds":"$durationSeconds"},
         "streamingData":{
           "formats":[{"itag":18,"url":"$baseUrl/$id-360.mp4"},{"itag":22,"url":"$baseUrl/$id-720.mp4"}],
           "adaptiveFormats":[{"itag":136,"url":"$baseUrl/$id-720.mp4"}],
           "dashManifestUrl":"$baseUrl/$id.mpd",
           "hlsManifestUrl":"$baseUrl/$id.m3u8"}}
    """.trimIndent()

    private fun urlCheckerResponse(id: String, quality: String): String =
        """{"urls":[{"url":"$baseUrl/$id.m3u8","quality":"$quality","live":false},{"url":"$baseUrl/$id-360.mp4","quality":"360P","live":false}]}"""

    private fun dashManifest(id: String): String = """
        <?xml version="1.0" encoding="UTF-8"?>
        <MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" mediaPresentationDuration="PT${durationSeconds}S">
          <Period>
            <AdaptationSet mimeType="video/mp4" contentType="video">
              <Representation id="720" bandwidth="${bitrateKbps * 1000}" width="1280" height="720" codecs="avc1.4D401F">
                <BaseURL>$id-720.mp4</BaseURL>
              </Representation>
            </AdaptationSet>
          </Period>
        </MPD>
    """.trimIndent()

    private fun hlsPlaylist(id: String): String = buildString {
        val segments = (durationSeconds + SEGMENT_SECONDS - 1) / SEGMENT_SECONDS
        append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:$SEGMENT_SECONDS\n#EXT-X-PLAYLIST-TYPE:VOD\n")
        for (index in 0 until segments) {
            val seconds = minOf(SEGMENT_SECONDS, durationSeconds - index * SEGMENT_SECONDS)
            append("#EXTINF:$seconds.0,\n$id/segment$index.ts\n")
        }
        append("#EXT-X-ENDLIST\n")
    }

    private fun sendText(exchange: HttpExchange, contentType: String, text: String) {
        val body = text.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", contentType)
        if (exchange.requestMethod == "HEAD") {
            exchange.sendResponseHeaders(200, -1)
            return
        }
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    /** Sends [length] bytes: [header], then filler. */
    private fun sendMedia(exchange: HttpExchange, contentType: String, length: Long, header: ByteArray?) {
        exchange.responseHeaders.add("Content-Type", contentType)
        if (exchange.requestMethod == "HEAD") {
            exchange.responseHeaders.add("Content-Length", length.toString())
            exchange.sendResponseHeaders(200, -1)
            return
        }
        // A Range header is ignored, so every request gets 200 and the whole length. Media servers
        // and CDNs instead answer a Range request with 206 Partial Content and only the asked
        // bytes.
        exchange.sendResponseHeaders(200, length)
        exchange.responseBody.use { out -> writeMedia(out, length, header) }
    }

    private fun writeMedia(out: OutputStream, length: Long, header: ByteArray?) {
        var remaining = length
        if (header != null) {
            out.write(header)
            remaining -= header.size
            bytesServed.addAndGet(header.size.toLong())
        }
        val filler = ByteArray(16 * 1024) { (it * 31 + 7).toByte() }
        while (remaining > 0) {
            val count = minOf(remaining, filler.size.toLong()).toInt()
            out.write(filler, 0, count)
            remaining -= count
            bytesServed.addAndGet(count.toLong())
        }
    }

    private fun parseQuery(rawQuery: String?): Map<String, String> =
        rawQuery?.split('&')?.mapNotNull { part ->
            val name = part.substringBefore('=')
            if (name.isEmpty()) null else URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(part.substringAfter('=', ""), "UTF-8")
        }?.toMap() ?: emptyMap()

    companion object {
        const val PORT = 8712
        private const val SEGMENT_SECONDS = 4

        /** Serves on [PORT]. */
        @JvmStatic
        fun start(): VideoServer = VideoServer(PORT)

        /**
         * The header of an MP4 file of [durationMs] whose one video track is [width]×[height]: the file
         * type box, a movie box with the movie header and a track header and sample description, and
         * the header of the media data box of [mediaBytes] that follows.
         */
        @JvmStatic
        fun mp4Header(durationMs: Long, width: Int, height: Int, mediaBytes: Long): ByteArray {
            fun box(type: String, content: ByteArray): ByteArray {
                val bytes = ByteArrayOutputStream()
                DataOutputStream(bytes).apply {
                    writeInt(content.size + 8)
                    writeBytes(type)
                    write(content)
                }
                return bytes.toByteArray()
            }
            fun content(block: DataOutputStream.() -> Unit): ByteArray =
                ByteArrayOutputStream().also { DataOutputStream(it).block() }.toByteArray()
            val matrix = intArrayOf(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)
            val ftyp = box("ftyp", content { writeBytes("isom"); writeInt(0x200); writeBytes("isomavc1") })
            val mvhd = box("mvhd", content {
                writeInt(0); writeInt(0); writeInt(0); writeInt(1000); writeInt(durationMs.toInt())
                writeInt(0x10000); writeShort(0x100); write(ByteArray(10)); matrix.forEach { writeInt(it) }
                write(ByteArray(24)); writeInt(2)
            })
            val tkhd = box("tkhd", content {
                writeInt(3); writeInt(0); writeInt(0); writeInt(1); writeInt(0); writeInt(durationMs.toInt())
                write(ByteArray(8)); writeShort(0); writeShort(0); writeShort(0); writeShort(0)
                matrix.forEach { writeInt(it) }; writeInt(width shl 16); writeInt(height shl 16)
            })
            val avc1 = box("avc1", content {
                write(ByteArray(6)); writeShort(1); write(ByteArray(16)); writeShort(width); writeShort(height)
                writeInt(0x480000); writeInt(0x480000); writeInt(0); writeShort(1); write(ByteArray(32)); writeShort(0x18); writeShort(-1)
            })
            val stsd = box("stsd", content { writeInt(0); writeInt(1); write(avc1) })
            // The track has no mdhd or hdlr box, and its stbl holds only stsd, without the stts,
            // stsc, stsz and stco sample tables a real MP4 carries. Only the header fields
            // (duration, width, height) can be read from it, and no frame can be decoded from the
            // mdat filler.
            val trak = box("trak", tkhd + box("mdia", box("minf", box("stbl", stsd))))
            val moov = box("moov", mvhd + trak)
            return ftyp + moov + content { writeInt(1); writeBytes("mdat"); writeLong(mediaBytes + 16) }
        }
    }
}
