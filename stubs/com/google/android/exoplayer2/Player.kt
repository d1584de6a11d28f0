// Stand-in for ExoPlayer's Player (ExoPlayer is in no served package): the playback states, the
// listener a player tells its state changes (all callbacks do nothing unless overridden), and the
// types the analytics callbacks take.
package com.google.android.exoplayer2


interface Player {
    /** The commands a player accepts. */
    class Commands

    /** A playback position, before or after a discontinuity. */
    class PositionInfo

    /** The set of events in one onEvents callback. */
    class Events

    interface EventListener {
        /** The playback state changed to [playbackState] (one of the STATE_ constants). */
        fun onPlaybackStateChanged(playbackState: Int) {}

        /** Playback started or stopped. */
        fun onIsPlayingChanged(isPlaying: Boolean) {}

        /** The player failed and went idle. */
        fun onPlayerError(error: PlaybackException) {}

        /** The first video frame was shown. */
        fun onRenderedFirstFrame() {}

        /** The video's size became known or changed. */
        fun onVideoSizeChanged(width: Int, height: Int) {}
    }

    companion object {
        /** No media, or stopped or failed. */
        const val STATE_IDLE = 1

        /** Waiting for enough media to play. */
        const val STATE_BUFFERING = 2

        /** Able to play at once. */
        const val STATE_READY = 3

        /** Played to the end. */
        const val STATE_ENDED = 4
    }
}

