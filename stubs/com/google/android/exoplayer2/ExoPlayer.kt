// Stand-in for ExoPlayer's ExoPlayer (ExoPlayer is in no served package): the player the tree builds
// and drives, and its builder (c_2). The stand-in player (a1_2) is plain: it renders nothing, but it
// reads the media for real and goes through the playback states as the media arrives and plays.
package com.google.android.exoplayer2

import android.content.Context
import android.os.Looper
import com.google.android.exoplayer2.analytics.AnalyticsListener
import h3.MediaSource

interface ExoPlayer : Player {

    /**
     * Builds a player. [a] sets the load control; [e] supplies the track selector and [g] the
     * bandwidth meter (both optional); [t] is set once the builder has been used, after which nothing
     * may be set. Callbacks are delivered on [looper], by default that of the thread that builds the
     * player.
     */
    class c_2(@JvmField val context: Context) {
        @JvmField
        var loadControl: l_2? = null

        @JvmField
        var e: r_2? = null

        @JvmField
        var g: w? = null

        @JvmField
        var t: Boolean = false

        @JvmField
        var looper: Looper? = null

        fun a(loadControl: l_2?): c_2 = apply { this.loadControl = loadControl }
    }

    fun addListener(listener: d2_2.b_2)

    fun addListener(listener: Player.EventListener)

    fun removeListener(listener: Player.EventListener)

    fun addAnalyticsListener(listener: AnalyticsListener)

    fun removeAnalyticsListener(listener: AnalyticsListener)

    fun setMediaSource(mediaSource: MediaSource)

    fun setMediaSources(mediaSources: List<MediaSource>, resetPosition: Boolean)

    /** Starts reading the media; the player goes from idle to buffering. */
    fun prepare()

    fun setPlayWhenReady(playWhenReady: Boolean)

    fun getPlayWhenReady(): Boolean

    /** One of Player.STATE_IDLE, STATE_BUFFERING, STATE_READY, STATE_ENDED. */
    fun getPlaybackState(): Int

    /** Ready and asked to play. */
    fun isPlaying(): Boolean

    fun getCurrentPosition(): Long

    fun getBufferedPosition(): Long

    /** The media's duration in ms, or C.TIME_UNSET when not known. */
    fun getDuration(): Long

    /** The format of the video being played, once known. */
    fun getVideoFormat(): Format?

    /** The player's error, while it is idle after failing. */
    fun getPlayerError(): PlaybackException?

    /** Stops reading and playing; the player goes idle and keeps its media. */
    fun stop()

    /** Stops, forgets its media, and goes idle; the tree calls it before setting new media. */
    fun y()

    /** Stops for good and frees the player's threads. */
    fun release()
}
