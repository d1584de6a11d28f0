// Stand-in for ExoPlayer's SimpleExoPlayer (ExoPlayer is in no served package): the same stand-in
// player as a1_2, built from a player builder or from its own Builder, which sets the track selector
// and the bandwidth meter; without one, the player gets the default meter (y3.p_2), as the library's
// does.
package com.google.android.exoplayer2

import android.content.Context
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import h3.MediaSource

class SimpleExoPlayer(builder: ExoPlayer.c_2) : a1_2(builder, null) {

    class Builder(context: Context) {
        private val builder = ExoPlayer.c_2(context)

        fun setTrackSelector(trackSelector: DefaultTrackSelector): Builder = apply { builder.e = r_2(trackSelector, 0) }

        fun setBandwidthMeter(bandwidthMeter: y3.e_2): Builder = apply { builder.g = w(bandwidthMeter) }

        fun build(): SimpleExoPlayer {
            if (builder.g == null) builder.g = w(y3.p_2.a_2(builder.context).a())
            builder.t = true
            return SimpleExoPlayer(builder)
        }
    }

    /** The player plays no sound, so there is no volume to set. */
    fun setVolume(volume: Float) {}

    /** Sets [mediaSource] as the player's media and prepares it. */
    fun prepare(mediaSource: MediaSource) {
        setMediaSource(mediaSource)
        prepare()
    }

    /** Stops; with [reset], the player also forgets its media. */
    fun stop(reset: Boolean) = if (reset) y() else stop()
}
