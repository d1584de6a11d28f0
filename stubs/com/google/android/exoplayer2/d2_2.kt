// Stand-in for ExoPlayer's Player (obfuscated d2_2; ExoPlayer is in no served package): only its
// Listener (b_2) with the callbacks the tree calls; each does nothing unless overridden.
package com.google.android.exoplayer2

interface d2_2 {
    interface b_2 {
        /** The device the player plays on changed. */
        fun R(deviceInfo: o_2) {}

        /** New cues (text shown over the video). */
        fun g0(cues: List<h1>) {}

        /** The playback speed and pitch changed. */
        fun q0(playbackParameters: b2_2) {}

        /** Playback started or stopped. */
        fun t0(isPlaying: Boolean) {}
    }
}
