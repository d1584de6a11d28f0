// Stand-in for ExoPlayer's Player (obfuscated d2_2; ExoPlayer is in no served package): its Listener
// (b_2) with the callbacks the tree calls or overrides, each doing nothing unless overridden, and the
// types those callbacks take (a_2 the available commands, c_2 a playback position).
package com.google.android.exoplayer2

import app.audio.AudioSettings
import app.metadata.PlayerMetadata
import app.subtitle.SubtitleCues
import app.videosize.VideoDimensions

interface d2_2 {
    /** The commands a player accepts. */
    class a_2

    /** A playback position, before or after a discontinuity. */
    class c_2

    interface b_2 {
        /** The first video frame was rendered. */
        fun f0() {}

        /** The player's error changed. */
        fun C(error: q_2?) {}

        /** The tracks changed. */
        fun D(tracks: s2_2) {}

        fun F(value: Boolean) {}

        fun G() {}

        /** The available commands changed. */
        fun I(commands: a_2) {}

        fun J(value: Int, flag: Boolean) {}

        /** The timeline changed. */
        fun K(timeline: r2_2, reason: Int) {}

        /** The volume changed. */
        fun L(volume: Float) {}

        fun N(value: Int) {}

        /** A media item transition. */
        fun O(index: Int, mediaItem: n1_2?) {}

        fun P(value: Int) {}

        /** The device the player plays on changed. */
        fun R(deviceInfo: o_2) {}

        /** A position discontinuity from [oldPosition] to [newPosition]. */
        fun S(reason: Int, oldPosition: c_2, newPosition: c_2) {}

        /** The media metadata changed. */
        fun U(mediaMetadata: o1_2) {}

        fun V(value: Boolean) {}

        fun a0(value: Int, flag: Boolean) {}

        fun d0() {}

        fun e0(value: Int) {}

        /** New cues (text shown over the video). */
        fun g0(cues: List<h1>) {}

        fun j0(value: Int, flag: Boolean) {}

        /** Timed metadata. */
        fun k(metadata: PlayerMetadata) {}

        /** The player failed; [error] tells why. */
        fun k0(error: q_2) {}

        /** The audio attributes changed. */
        fun l0(audioSettings: AudioSettings) {}

        fun m(value: Boolean) {}

        /** The video size changed. */
        fun n(videoSize: VideoDimensions) {}

        /** The track selection parameters changed. */
        fun o0(parameters: com.google.android.exoplayer2.trackselection.q_2) {}

        /** The surface size changed. */
        fun p0(width: Int, height: Int) {}

        /** The playback speed and pitch changed. */
        fun q0(playbackParameters: b2_2) {}

        /** The playlist metadata changed. */
        fun r0(playlistMetadata: o1_2) {}

        /** New cues. */
        fun t(cues: SubtitleCues) {}

        /** Playback started or stopped. */
        fun t0(isPlaying: Boolean) {}

        fun w(value: Int) {}

        fun y(value: Boolean) {}

        fun z(value: Int) {}
    }
}
