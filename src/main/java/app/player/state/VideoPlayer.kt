/*
 * Runs one headless video test on ExoPlayer. initialise() stores the resource and the wall-clock
 * start, then builds a player on the handler's looper. It attaches the factory's listener and one
 * that sends state changes and errors here, and picks a DASH, HLS or progressive source from the
 * URL. After the player reports READY, checkLength polls the play position every CHECK_INTERVAL_MS
 * on that same handler. endTest() reports to the listener at most once per initialise(); release()
 * sets the same flag, so the polling and any later end report stop.
 */
package app.player.state

import android.content.Context
import android.os.Handler
import android.os.SystemClock
import app.analytics.PlaybackTracker
import app.network.DnsResolver
import app.time.DateTimeRepository
import app.util.CommonUtils2
import app.video.PlaybackStats
import app.video.PlayerVideoEventListenerFactory
import app.videotest.VideoResource
import app.videotest.VideoTestData
import app.videotest.VideoTestLogger
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.l_2
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import h3.MediaSource
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The player of a headless video test. initialise() builds the ExoPlayer, whose callbacks run on
 * [handler]'s thread, and the media source of the video; the test then prepares and plays it. The
 * player follows the playback with [playbackTracker] and tells [listener] when it is ready, when it
 * fails, and when the test has ended: once the resource's test length has played, or the video ended.
 */
class VideoPlayer(
    val context: Context,
    val eventListenerFactory: PlayerVideoEventListenerFactory,
    val playbackTracker: PlaybackTracker,
    val handler: Handler,
    val dnsResolver: DnsResolver,
    val executor: Executor,
    val dateTimeRepository: DateTimeRepository,
    val jobIdFactory: CommonUtils2
) {

    /**
     * The calls shown here reach the listener from the handler's thread, because they come from
     * player callbacks or from the polling runnable.
     */
    interface Listener {
        fun onPlayerReady()

        fun onPlayerError(error: Exception)

        fun onIntentionalInterrupt()

        fun onTestDataUpdated(videoTestData: VideoTestData)

        fun onTestEnded(videoTestData: VideoTestData)
    }

    /**
     * Volatile, so a listener set or cleared on another thread is seen by the handler-thread
     * callbacks. While it is null, errors and the end report are dropped.
     */
    @Volatile
    var listener: Listener? = null
    var videoResource: VideoResource? = null
    val playbackStats = PlaybackStats()

    /** Elapsed realtime (ms) at the test's start and when the player was set playing. */
    var startTime = 0L
    var readyTime = 0L

    /**
     * Built by initialise() and replaced on each call; the test prepares the player with it.
     */
    var mediaSource: MediaSource? = null
    /**
     * Null before initialise() and after release(); checkLength returns without rescheduling when
     * it finds null.
     */
    var exoPlayer: ExoPlayer? = null

    /**
     * Volatile, so a value written on another thread is seen by buildTestData(); it stays empty
     * until it is set.
     */
    @Volatile
    var ipAddress = ""

    @Volatile
    var host = ""

    /**
     * Wall-clock time taken in initialise(), reported as the first value of the test data, unlike
     * the elapsed-realtime fields above.
     */
    private var startEpochMillis = 0L
    /**
     * The compareAndSet in endTest() uses this flag so that one end report goes out even when the
     * length check and STATE_ENDED both arrive.
     */
    private val ended = AtomicBoolean(false)

    /**
     * When the resource is null or its test length is 0, the length branch can never fire, so the
     * runnable only reschedules until the test ends. Example: a length of 30000 ms and a position
     * of 30120 ms end the test.
     */
    private val checkLength = object : Runnable {
        override fun run() {
            val player = exoPlayer ?: return
            val length = videoResource?.testLengthMs ?: 0L
            if (length > 0L && player.getCurrentPosition() >= length) {
                VideoTestLogger.log(this@VideoPlayer, "TEST_LENGTH_REACHED")
                endTest()
            } else if (!ended.get()) {
                // Rescheduling waits on the flag, so after endTest() or release() the polling
                // chain dies at its next run.
                handler.postDelayed(this, CHECK_INTERVAL_MS)
            }
        }
    }

    /** Builds the player and the media source of [resource]. */
    fun initialise(resource: VideoResource) {
        videoResource = resource
        startEpochMillis = dateTimeRepository.currentEpochMillis()
        // The flag is reset so that a reused VideoPlayer can report the end of its next test.
        ended.set(false)
        val builder = ExoPlayer.c_2(context).a(l_2(MIN_BUFFER_MS, MAX_BUFFER_MS, BUFFER_FOR_PLAYBACK_MS, BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS))
        // The handler's looper makes player callbacks run on the thread that also runs checkLength
        // and the posted release.
        builder.looper = handler.looper
        builder.t = true
        val player = SimpleExoPlayer(builder)
        player.addListener(eventListenerFactory.createEventListener())
        player.addListener(object : Player.EventListener {
            override fun onPlaybackStateChanged(playbackState: Int) = onStateChanged(playbackState)

            override fun onPlayerError(error: PlaybackException) {
                listener?.onPlayerError(error)
            }
        })
        exoPlayer = player
        // Allows redirects that switch between http and https, which the default data source
        // factory would refuse.
        val dataSourceFactory = DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true)
        val mediaItem = MediaItem.fromUri(resource.url)
        // Lowercasing and dropping the query make the check ignore case and tokens. A URL ending
        // "Master.M3U8?t=1" gives a path ending ".m3u8", so HLS is used.
        val path = resource.url.lowercase(Locale.US).substringBefore('?')
        // Anything that is neither .mpd nor .m3u8, including a URL with no extension, gets a
        // progressive source.
        mediaSource = when {
            path.endsWith(".mpd") -> DashMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
            path.endsWith(".m3u8") -> HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
            else -> ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
        }
    }

    private fun onStateChanged(playbackState: Int) {
        // States other than these three, such as IDLE, are ignored.
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                // Each BUFFERING/READY pair opens and closes one buffering span in the tracker.
                playbackTracker.onBufferingStarted()
                VideoTestLogger.log(this, "START_BUFFERING")
            }
            Player.STATE_READY -> {
                playbackTracker.onBufferingEnded()
                VideoTestLogger.log(this, "STOP_BUFFERING")
                // READY comes again after each rebuffer, so the queued check is removed first to
                // keep only one polling chain.
                handler.removeCallbacks(checkLength)
                handler.post(checkLength)
            }
            Player.STATE_ENDED -> {
                VideoTestLogger.log(this, "FINISHED")
                // A video shorter than the test length ends the test here.
                endTest()
            }
        }
    }

    private fun endTest() {
        if (!ended.compareAndSet(false, true)) return
        // The flag is set even when there is no listener, so a missed report is not retried.
        listener?.onTestEnded(buildTestData())
    }

    /** What the test has measured so far. */
    fun buildTestData(): VideoTestData = VideoTestData(
        startEpochMillis,
        if (readyTime > 0L) readyTime - startTime else -1L,
        playbackTracker.bufferingTime(),
        playbackTracker.eventsJson(),
        videoResource?.routine ?: app.videotest.VideoRoutine.UNKNOWN,
        ipAddress,
        host,
        SystemClock.elapsedRealtime() - startTime
    )

    /** Stops the player for good. */
    fun release() {
        // Set first, so that a check already queued does not reschedule and no end report follows
        // the release.
        ended.set(true)
        handler.removeCallbacks(checkLength)
        val player = exoPlayer ?: return
        // Cleared before the release is posted, so that checkLength and later release() calls see
        // no player.
        exoPlayer = null
        // Posted so the player is released on its own looper thread, after callbacks already
        // queued there.
        handler.post { player.release() }
    }

    private companion object {
        /**
         * The position poll period in ms; the four buffer durations below, in ms, go in order to
         * the builder in initialise().
         */
        const val CHECK_INTERVAL_MS = 250L
        const val MIN_BUFFER_MS = 10_000
        const val MAX_BUFFER_MS = 30_000
        const val BUFFER_FOR_PLAYBACK_MS = 1_000
        const val BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 2_000
    }
}
