// Stand-in for ExoPlayer's player implementation (obfuscated a1_2; ExoPlayer is in no served
// package). A plain player: it decodes and renders nothing, but it reads the media's bytes for real
// through the data sources of its media source (a progressive file, a DASH manifest naming one file, or
// an HLS playlist of segments), reports them to the bandwidth meter, and goes through the playback
// states as the media arrives: buffering until enough is buffered, ready, playing in real time while
// asked to, buffering again when playback catches up with the download, ended at the media's end, idle
// after stop or an error. Media time is worked out from the bytes: an MP4 file tells its duration and
// video size in its header, a DASH manifest and an HLS playlist in their text. Listeners hear about it
// on the looper the player was built on.
package com.google.android.exoplayer2

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.bandwidth.BandwidthMeasurer
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import h3.MediaSource
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList

open class a1_2(builder: ExoPlayer.c_2, @Suppress("UNUSED_PARAMETER") wrappingPlayer: d2_2?) : ExoPlayer {

    /** A media manifest or playlist that could not be read. */
    class ParserException(message: String) : IOException(message)

    private val loadControl = builder.loadControl ?: l_2(10_000, 30_000, 1_000, 2_000)
    private val bandwidthMeter: BandwidthMeasurer? = builder.g?.get()
    private val appHandler = Handler(builder.looper ?: Looper.myLooper() ?: Looper.getMainLooper())

    private val playerListeners = CopyOnWriteArrayList<d2_2.b_2>()
    private val eventListeners = CopyOnWriteArrayList<Player.EventListener>()
    private val analyticsListeners = CopyOnWriteArrayList<AnalyticsListener>()

    private val lock = Any()
    private var mediaSources: List<MediaSource> = emptyList()
    private var playbackState = Player.STATE_IDLE
    private var playWhenReady = false
    private var playing = false
    private var positionMs = 0L
    private var bufferedMs = 0L
    private var durationMs = C.TIME_UNSET
    private var loadComplete = false
    private var rebuffering = false
    private var firstFrameRendered = false
    private var videoFormat: Format? = null
    private var playerError: PlaybackException? = null
    private var lastTickMs = 0L
    private var load: Load? = null
    private var released = false
    private var ticker: Thread? = null

    init {
        bandwidthMeter?.addEventListener(appHandler, object : BandwidthMeasurer.SampleListener {
            override fun onSample(elapsedMs: Int, bytesTransferred: Long, bitrateEstimate: Long) {
                val eventTime = eventTime()
                analyticsListeners.forEach { it.onBandwidthEstimate(eventTime, elapsedMs, bytesTransferred, bitrateEstimate) }
            }
        })
    }

    override fun addListener(listener: d2_2.b_2) {
        playerListeners.add(listener)
    }

    override fun addListener(listener: Player.EventListener) {
        eventListeners.add(listener)
    }

    override fun removeListener(listener: Player.EventListener) {
        eventListeners.remove(listener)
    }

    override fun addAnalyticsListener(listener: AnalyticsListener) {
        analyticsListeners.add(listener)
    }

    override fun removeAnalyticsListener(listener: AnalyticsListener) {
        analyticsListeners.remove(listener)
    }

    override fun setMediaSource(mediaSource: MediaSource) = setMediaSources(listOf(mediaSource), true)

    override fun setMediaSources(mediaSources: List<MediaSource>, resetPosition: Boolean) = synchronized(lock) {
        this.mediaSources = mediaSources
        if (resetPosition) positionMs = 0L
    }

    override fun prepare() {
        val source = synchronized(lock) {
            // Only the first media source is loaded and played, unlike ExoPlayer, which plays
            // every source of the list in turn.
            val source = mediaSources.firstOrNull()
            if (released || source == null || playbackState != Player.STATE_IDLE) return
            playerError = null
            bufferedMs = positionMs
            durationMs = C.TIME_UNSET
            loadComplete = false
            rebuffering = false
            firstFrameRendered = false
            lastTickMs = now()
            setState(Player.STATE_BUFFERING)
            source
        }
        val load = Load(source)
        synchronized(lock) { this.load = load }
        load.start()
        startTicker()
    }

    /** Moves playback on every tick, on a thread of its own, until there is nothing to move. */
    private fun startTicker() = synchronized(lock) {
        ticker?.interrupt()
        ticker = Thread({
            while (update()) {
                try {
                    Thread.sleep(TICK_MS)
                } catch (e: InterruptedException) {
                    break
                }
            }
        }, "StandInPlayer:Playback").apply { start() }
    }

    /** Playback runs on real time, read from the JVM's monotonic clock. */
    private fun now(): Long = System.nanoTime() / 1_000_000

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        synchronized(lock) {
            if (this.playWhenReady == playWhenReady) return
            this.playWhenReady = playWhenReady
            lastTickMs = now()
            val eventTime = eventTime()
            post { analyticsListeners.forEach { it.onPlayWhenReadyChanged(eventTime, playWhenReady, 1) } }
            updatePlaying()
        }
    }

    override fun getPlayWhenReady(): Boolean = synchronized(lock) { playWhenReady }

    override fun getPlaybackState(): Int = synchronized(lock) { playbackState }

    override fun isPlaying(): Boolean = synchronized(lock) { playing }

    override fun getCurrentPosition(): Long = synchronized(lock) { positionMs }

    override fun getBufferedPosition(): Long = synchronized(lock) { bufferedMs }

    override fun getDuration(): Long = synchronized(lock) { durationMs }

    override fun getVideoFormat(): Format? = synchronized(lock) { videoFormat }

    override fun getPlayerError(): PlaybackException? = synchronized(lock) { playerError }

    /** The player's media, one period for each media source. */
    fun getCurrentTimeline(): Timeline = synchronized(lock) { Timeline(mediaSources) }

    /** The period being played: the player plays its first media source. */
    fun getCurrentPeriodIndex(): Int = 0

    override fun stop() {
        synchronized(lock) {
            load?.cancel()
            load = null
            if (playbackState != Player.STATE_IDLE) setState(Player.STATE_IDLE)
            updatePlaying()
        }
    }

    override fun y() {
        stop()
        synchronized(lock) {
            mediaSources = emptyList()
            positionMs = 0L
            bufferedMs = 0L
            durationMs = C.TIME_UNSET
            videoFormat = null
        }
    }

    override fun release() {
        stop()
        synchronized(lock) {
            if (released) return
            released = true
            val eventTime = eventTime()
            post { analyticsListeners.forEach { it.onPlayerReleased(eventTime) } }
        }
        synchronized(lock) { ticker?.interrupt() }
    }

    /** Moves playback on by the time since the last tick; false once there is nothing to move. */
    private fun update(): Boolean = synchronized(lock) {
        val now = now()
        val elapsed = now - lastTickMs
        lastTickMs = now
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                val needed = if (rebuffering) loadControl.bufferForPlaybackAfterRebufferMs else loadControl.bufferForPlaybackMs
                if (loadComplete || bufferedMs - positionMs >= needed) setState(Player.STATE_READY)
            }
            Player.STATE_READY -> if (playWhenReady) {
                positionMs += elapsed
                val end = if (durationMs != C.TIME_UNSET) durationMs else if (loadComplete) bufferedMs else Long.MAX_VALUE
                if (positionMs >= end) {
                    positionMs = end
                    setState(Player.STATE_ENDED)
                } else if (!loadComplete && positionMs >= bufferedMs) {
                    positionMs = bufferedMs
                    rebuffering = true
                    setState(Player.STATE_BUFFERING)
                }
            }
        }
        updatePlaying()
        !released && playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED
    }

    /** Called under the lock. */
    private fun setState(state: Int) {
        playbackState = state
        val eventTime = eventTime()
        val playWhenReady = playWhenReady
        post {
            analyticsListeners.forEach {
                it.onPlaybackStateChanged(eventTime, state)
                // A listener removed in the first callback hears no more of this event.
                if (analyticsListeners.contains(it)) it.onPlayerStateChanged(eventTime, playWhenReady, state)
            }
            eventListeners.forEach { it.onPlaybackStateChanged(state) }
        }
    }

    /** Called under the lock: tells listeners when playing starts or stops, and about the first frame. */
    private fun updatePlaying() {
        val nowPlaying = playWhenReady && playbackState == Player.STATE_READY
        if (nowPlaying == playing) return
        playing = nowPlaying
        val eventTime = eventTime()
        post {
            analyticsListeners.forEach { it.onIsPlayingChanged(eventTime, nowPlaying) }
            eventListeners.forEach { it.onIsPlayingChanged(nowPlaying) }
            playerListeners.forEach { it.t0(nowPlaying) }
        }
        // Nothing is decoded or rendered, so the first frame is reported, with a null output, as
        // soon as playing first starts. ExoPlayer reports it only once its video renderer has
        // shown a frame on a surface.
        if (nowPlaying && !firstFrameRendered) {
            firstFrameRendered = true
            val format = videoFormat
            post {
                if (format != null && format.width > 0 && format.height > 0) {
                    analyticsListeners.forEach { it.onVideoSizeChanged(eventTime, format.width, format.height, 0, 1f) }
                    eventListeners.forEach { it.onVideoSizeChanged(format.width, format.height) }
                }
                analyticsListeners.forEach { it.onRenderedFirstFrame(eventTime, null, eventTime.a) }
                eventListeners.forEach { it.onRenderedFirstFrame() }
                playerListeners.forEach { it.f0() }
            }
        }
    }

    /** Called under the lock, or where a moment's inconsistency does not matter. */
    private fun eventTime(): AnalyticsListener.EventTime =
        AnalyticsListener.EventTime(SystemClock.elapsedRealtime(), positionMs, maxOf(0L, bufferedMs - positionMs))

    private fun post(block: () -> Unit) {
        appHandler.post(block)
    }

    private fun fail(load: Load, e: IOException) = synchronized(lock) {
        if (this.load !== load) return
        this.load = null
        val code = when (e) {
            is DefaultHttpDataSource.InvalidResponseCodeException -> PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS
            is ParserException -> PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED
            else -> PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED
        }
        // Errors are reported as a plain PlaybackException, whereas ExoPlayer's player reports an
        // ExoPlaybackException, so a listener that checks for that subclass finds no match here.
        val error = PlaybackException(e.message, e, code)
        playerError = error
        val eventTime = eventTime()
        post {
            analyticsListeners.forEach {
                it.onPlayerError(eventTime, error)
                it.onPlayerErrorChanged(eventTime, error)
            }
            eventListeners.forEach { it.onPlayerError(error) }
            playerListeners.forEach {
                it.C(error)
                it.k0(error)
            }
        }
        setState(Player.STATE_IDLE)
        updatePlaying()
    }

    /** Reads one media source on its own thread. */
    private inner class Load(private val source: MediaSource) : Thread("StandInPlayer:Loader") {
        @Volatile
        private var cancelled = false

        fun cancel() {
            cancelled = true
            interrupt()
        }

        override fun run() {
            val uri = source.getMediaItem().uri
            val eventTime = eventTime()
            post {
                analyticsListeners.forEach {
                    it.onLoadingChanged(eventTime, true)
                    it.onIsLoadingChanged(eventTime, true)
                }
            }
            try {
                when (source.streamType) {
                    MediaSource.STREAM_TYPE_DASH -> loadDash(uri)
                    MediaSource.STREAM_TYPE_HLS -> loadHls(uri)
                    else -> loadMedia(uri, C.TIME_UNSET, C.TIME_UNSET, null)
                }
                synchronized(lock) {
                    if (load === this) {
                        loadComplete = true
                        // Media of unknown duration ends where playback stands once all of it is read.
                        if (durationMs != C.TIME_UNSET) bufferedMs = durationMs
                        else if (bufferedMs >= Long.MAX_VALUE / 2) bufferedMs = positionMs
                    }
                }
            } catch (e: IOException) {
                // The first failed read ends playback, unlike ExoPlayer, whose loaders retry a
                // failed load under their error handling policy before the player fails.
                if (!cancelled) fail(this, e)
            } finally {
                val endTime = eventTime()
                post {
                    analyticsListeners.forEach {
                        it.onLoadingChanged(endTime, false)
                        it.onIsLoadingChanged(endTime, false)
                    }
                }
            }
        }

        /** Reads a manifest or playlist as text. */
        private fun loadText(uri: Uri): String {
            val body = ByteArrayOutputStream()
            read(uri, C.DATA_TYPE_MANIFEST, C.TIME_UNSET, C.TIME_UNSET, null) { buffer, count -> body.write(buffer, 0, count) }
            return body.toString("UTF-8")
        }

        /**
         * Reads one media file (or segment) covering [startMs] to [endMs] of the media, either of
         * which may be unset. For a file of unknown duration, its MP4 header tells it.
         */
        private fun loadMedia(uri: Uri, startMs: Long, endMs: Long, format: Format?) {
            var header: ByteArrayOutputStream? = if (format == null) ByteArrayOutputStream() else null
            var bytesRead = 0L
            if (format != null) publishFormat(format, startMs, endMs)
            read(uri, C.DATA_TYPE_MEDIA, startMs, endMs, format) { buffer, count ->
                bytesRead += count
                header?.let {
                    it.write(buffer, 0, minOf(count, HEADER_BYTES - it.size()))
                    val info = Mp4Info.parse(it.toByteArray())
                    if (info != null || it.size() >= HEADER_BYTES) {
                        header = null
                        if (info != null) {
                            synchronized(lock) { if (durationMs == C.TIME_UNSET) durationMs = info.durationMs }
                            val bitrate = if (contentLength > 0 && info.durationMs > 0) (contentLength * 8_000 / info.durationMs).toInt() else -1
                            publishFormat(Format(null, "video/mp4", info.sampleMimeType, info.codecs, bitrate, info.width, info.height, -1f),
                                0L, info.durationMs)
                        }
                    }
                }
                synchronized(lock) {
                    val duration = durationMs
                    // The buffered position is worked out from the share of the file's bytes read
                    // so far, as if bytes were spread evenly over media time. ExoPlayer takes it
                    // from the timestamps of the samples it has extracted.
                    bufferedMs = when {
                        endMs != C.TIME_UNSET && startMs != C.TIME_UNSET && contentLength > 0 ->
                            startMs + (endMs - startMs) * bytesRead / contentLength
                        startMs == C.TIME_UNSET && duration != C.TIME_UNSET && contentLength > 0 ->
                            duration * bytesRead / contentLength
                        startMs == C.TIME_UNSET && duration == C.TIME_UNSET -> Long.MAX_VALUE / 2
                        else -> bufferedMs
                    }
                }
            }
            synchronized(lock) { if (endMs != C.TIME_UNSET) bufferedMs = endMs }
        }

        private var contentLength = -1L

        /**
         * Reads [uri] from start to end, handing each chunk to [sink], and tells the listeners and the
         * bandwidth meter about the load. Reading pauses while more than the load control's maximum is
         * buffered ahead of playback.
         */
        private fun read(uri: Uri, dataType: Int, startMs: Long, endMs: Long, format: Format?, sink: (ByteArray, Int) -> Unit) {
            val dataSpec = y3.m_2(uri)
            val loadTaskId = h3.q_2.f.incrementAndGet()
            val loadStart = now()
            var bytesLoaded = 0L
            fun info() = h3.q_2(loadTaskId, dataSpec, uri, SystemClock.elapsedRealtime(),
                now() - loadStart, bytesLoaded)
            fun data() = h3.t_2(dataType, if (dataType == C.DATA_TYPE_MEDIA) C.TRACK_TYPE_VIDEO else -1,
                format ?: if (dataType == C.DATA_TYPE_MEDIA) synchronized(lock) { videoFormat } else null, startMs, endMs)
            val started = info()
            val startedData = data()
            val startedTime = eventTime()
            post { analyticsListeners.forEach { it.onLoadStarted(startedTime, started, startedData) } }
            val dataSource: DataSource = source.dataSourceFactory.createDataSource()
            val meter = if (dataType == C.DATA_TYPE_MEDIA) bandwidthMeter else null
            try {
                contentLength = dataSource.open(dataSpec)
                meter?.onTransferStart()
                var sampleStart = now()
                val buffer = ByteArray(16 * 1024)
                while (true) {
                    if (cancelled) throw IOException("Load canceled")
                    if (dataType == C.DATA_TYPE_MEDIA) waitForBufferSpace()
                    val count = dataSource.read(buffer, 0, buffer.size)
                    if (count < 0) break
                    bytesLoaded += count
                    meter?.onBytesTransferred(count)
                    sink(buffer, count)
                    val now = now()
                    // Long reads are cut into separate transfers every SAMPLE_MS, so the meter
                    // gets samples while one file is still being read. In ExoPlayer the data
                    // source reports a transfer's start and end itself, once for each open and
                    // close.
                    if (meter != null && now - sampleStart >= SAMPLE_MS) {
                        meter.onTransferEnd()
                        meter.onTransferStart()
                        sampleStart = now
                    }
                }
                meter?.onTransferEnd()
                val completed = info()
                val completedData = data()
                val completedTime = eventTime()
                post { analyticsListeners.forEach { it.onLoadCompleted(completedTime, completed, completedData) } }
            } catch (e: IOException) {
                val failed = info()
                val failedData = data()
                val failedTime = eventTime()
                if (cancelled) {
                    post { analyticsListeners.forEach { it.onLoadCanceled(failedTime, failed, failedData) } }
                } else {
                    post { analyticsListeners.forEach { it.onLoadError(failedTime, failed, failedData, e, false) } }
                }
                throw e
            } finally {
                dataSource.close()
            }
        }

        private fun waitForBufferSpace() {
            while (!cancelled) {
                val ahead = synchronized(lock) {
                    if (bufferedMs >= Long.MAX_VALUE / 2) 0L else bufferedMs - positionMs
                }
                if (ahead <= loadControl.maxBufferMs) return
                try {
                    Thread.sleep(TICK_MS)
                } catch (e: InterruptedException) {
                    return
                }
            }
        }

        private fun publishFormat(format: Format, startMs: Long, endMs: Long) {
            synchronized(lock) {
                if (videoFormat != null) return
                videoFormat = format
            }
            val eventTime = eventTime()
            val data = h3.t_2(C.DATA_TYPE_MEDIA, C.TRACK_TYPE_VIDEO, format, startMs, endMs)
            post {
                analyticsListeners.forEach {
                    it.onDownstreamFormatChanged(eventTime, data)
                    it.onVideoInputFormatChanged(eventTime, format)
                }
            }
        }

        /**
         * A DASH manifest (read from [uri], unless the source holds it already): the first video
         * representation's file, of the manifest's duration.
         */
        private fun loadDash(uri: Uri) {
            val manifest = (source as? DashMediaSource)?.manifest?.text ?: loadText(uri)
            val duration = Regex("mediaPresentationDuration=\"PT(?:(\\d+)H)?(?:(\\d+)M)?(?:([\\d.]+)S)?\"").find(manifest)
                ?.let { m ->
                    val (h, min, s) = m.destructured
                    ((h.toLongOrNull() ?: 0L) * 3_600_000L + (min.toLongOrNull() ?: 0L) * 60_000L +
                        ((s.toDoubleOrNull() ?: 0.0) * 1000).toLong())
                } ?: throw ParserException("No duration in DASH manifest")
            // Only the first representation that looks like video is read, and only through its
            // BaseURL. Segment templates, segment lists, audio and ExoPlayer's choice among
            // bitrates are not handled.
            val representation = Regex("<Representation\\b([^>]*)>(.*?)</Representation>", RegexOption.DOT_MATCHES_ALL)
                .findAll(manifest).firstOrNull { m ->
                    val attributes = m.groupValues[1]
                    attributes.contains("width=") || attributes.contains("video/")
                } ?: throw ParserException("No video representation in DASH manifest")
            val attributes = representation.groupValues[1]
            fun attribute(name: String) = Regex("\\b$name=\"([^\"]*)\"").find(attributes)?.groupValues?.get(1)
            val baseUrl = Regex("<BaseURL>([^<]+)</BaseURL>").find(representation.groupValues[2])?.groupValues?.get(1)?.trim()
                ?: throw ParserException("No BaseURL in DASH representation")
            val format = Format(attribute("id"), attribute("mimeType") ?: "video/mp4", null, attribute("codecs"),
                attribute("bandwidth")?.toIntOrNull() ?: -1, attribute("width")?.toIntOrNull() ?: -1,
                attribute("height")?.toIntOrNull() ?: -1, attribute("frameRate")?.toFloatOrNull() ?: -1f)
            synchronized(lock) { durationMs = duration }
            loadMedia(resolve(uri, baseUrl), 0L, duration, format)
        }

        /** An HLS playlist: the first variant of a master playlist, then its segments in order. */
        private fun loadHls(uri: Uri) {
            var playlistUri = uri
            var playlist = loadText(uri)
            if (!playlist.trimStart().startsWith("#EXTM3U")) throw ParserException("Not an HLS playlist")
            var format: Format? = null
            val lines = playlist.lines().map { it.trim() }
            // Only the first variant is taken, with no switching, and each playlist is read once.
            // A live playlist without #EXT-X-ENDLIST is therefore not reloaded, and its duration
            // stays unknown. ExoPlayer's HLS source chooses variants by bandwidth and reloads live
            // playlists.
            val variant = lines.indexOfFirst { it.startsWith("#EXT-X-STREAM-INF:") }
            if (variant >= 0) {
                val attributes = lines[variant]
                fun attribute(name: String) = Regex("\\b$name=(\"[^\"]*\"|[^,]*)").find(attributes)?.groupValues?.get(1)?.trim('"')
                val resolution = attribute("RESOLUTION")?.split('x')
                format = Format(null, "application/x-mpegURL", null, attribute("CODECS"),
                    attribute("BANDWIDTH")?.toIntOrNull() ?: -1, resolution?.getOrNull(0)?.toIntOrNull() ?: -1,
                    resolution?.getOrNull(1)?.toIntOrNull() ?: -1, attribute("FRAME-RATE")?.toFloatOrNull() ?: -1f)
                val variantUri = lines.drop(variant + 1).firstOrNull { it.isNotEmpty() && !it.startsWith("#") }
                    ?: throw ParserException("No variant URI in HLS master playlist")
                playlistUri = resolve(uri, variantUri)
                playlist = loadText(playlistUri)
            }
            val segments = ArrayList<Pair<Long, Uri>>()
            var segmentDurationMs = -1L
            for (line in playlist.lines().map { it.trim() }) {
                when {
                    line.startsWith("#EXTINF:") ->
                        segmentDurationMs = ((line.substringAfter(':').substringBefore(',').toDoubleOrNull() ?: 0.0) * 1000).toLong()
                    line.isNotEmpty() && !line.startsWith("#") && segmentDurationMs >= 0 -> {
                        segments.add(segmentDurationMs to resolve(playlistUri, line))
                        segmentDurationMs = -1L
                    }
                }
            }
            if (segments.isEmpty()) throw ParserException("No segments in HLS playlist")
            if (playlist.contains("#EXT-X-ENDLIST")) synchronized(lock) { durationMs = segments.sumOf { it.first } }
            var startMs = 0L
            for ((duration, segmentUri) in segments) {
                loadMedia(segmentUri, startMs, startMs + duration, format ?: Format(null, "video/mp2t", null, null, -1, -1, -1, -1f))
                startMs += duration
            }
        }

        private fun resolve(base: Uri, reference: String): Uri =
            Uri.parse(java.net.URI(base.toString()).resolve(reference).toString())
    }

    /** What an MP4 file's header tells: its duration and its first video track's size and codec. */
    private class Mp4Info(val durationMs: Long, val width: Int, val height: Int, val sampleMimeType: String?, val codecs: String?) {
        companion object {
            /** Null until the header has been read far enough to hold the movie header box. */
            fun parse(data: ByteArray): Mp4Info? {
                val moov = findBox(data, 0, data.size, "moov") ?: return null
                val mvhd = findBox(data, moov.first, moov.second, "mvhd") ?: return null
                val version = data[mvhd.first].toInt()
                val timescale = readUInt(data, mvhd.first + if (version == 1) 20 else 12)
                val duration = if (version == 1) readUInt(data, mvhd.first + 24) shl 32 or readUInt(data, mvhd.first + 28)
                else readUInt(data, mvhd.first + 16)
                if (timescale <= 0) return null
                var width = -1
                var height = -1
                var codec: String? = null
                var offset = moov.first
                while (true) {
                    val trak = findBox(data, offset, moov.second, "trak") ?: break
                    offset = trak.second
                    val tkhd = findBox(data, trak.first, trak.second, "tkhd") ?: continue
                    val sizeAt = tkhd.first + if (data[tkhd.first].toInt() == 1) 88 else 76
                    if (sizeAt + 8 > tkhd.second) continue
                    val w = (readUInt(data, sizeAt) shr 16).toInt()
                    val h = (readUInt(data, sizeAt + 4) shr 16).toInt()
                    if (w > 0 && h > 0) {
                        width = w
                        height = h
                        codec = Regex("avc1|hvc1|hev1|vp09|av01").find(String(data, trak.first, trak.second - trak.first, Charsets.ISO_8859_1))?.value
                        break
                    }
                }
                val mime = when (codec) {
                    "avc1" -> "video/avc"
                    "hvc1", "hev1" -> "video/hevc"
                    "vp09" -> "video/x-vnd.on2.vp9"
                    "av01" -> "video/av01"
                    else -> null
                }
                return Mp4Info(duration * 1000 / timescale, width, height, mime, codec)
            }

            /** The content range (after the header) of the first box of [type] in [from, to). */
            private fun findBox(data: ByteArray, from: Int, to: Int, type: String): Pair<Int, Int>? {
                var offset = from
                while (offset + 8 <= to) {
                    var size = readUInt(data, offset)
                    var headerSize = 8
                    if (size == 1L) {
                        if (offset + 16 > to) return null
                        size = readUInt(data, offset + 8) shl 32 or readUInt(data, offset + 12)
                        headerSize = 16
                    } else if (size == 0L) {
                        size = (to - offset).toLong()
                    }
                    if (size < headerSize) return null
                    val boxType = String(data, offset + 4, 4, Charsets.ISO_8859_1)
                    val end = offset + size
                    if (boxType == type) return if (end <= to) Pair(offset + headerSize, end.toInt()) else null
                    if (end > to) return null
                    offset = end.toInt()
                }
                return null
            }

            private fun readUInt(data: ByteArray, offset: Int): Long =
                (data[offset].toLong() and 0xff shl 24) or (data[offset + 1].toLong() and 0xff shl 16) or
                    (data[offset + 2].toLong() and 0xff shl 8) or (data[offset + 3].toLong() and 0xff)
        }
    }

    /** The media's metadata (obfuscated P); the plain player reads none, so it stays empty. */
    @JvmField var P = o1_2()

    /** The player's listener of its own components (obfuscated b_2), which knows its player. */
    class b_2(@JvmField val `this$0`: a1_2)

    companion object {
        private const val TICK_MS = 50L
        private const val SAMPLE_MS = 250L
        private const val HEADER_BYTES = 1 shl 20

        /** Whether the player described by [playbackInfo] is playing: its state is ready (3). */
        @JvmStatic
        fun j(playbackInfo: a2_2): Boolean = playbackInfo.m == 3
    }
}
