// Stand-in for ExoPlayer's MediaClock (obfuscated z3.p_2; ExoPlayer is in no served package): a
// playback position source with playback parameters.
package z3

import com.google.android.exoplayer2.b2_2

interface p_2 {
    fun getPlaybackParameters(): b2_2

    fun setPlaybackParameters(playbackParameters: b2_2)

    /** The position in microseconds. */
    fun h(): Long
}
