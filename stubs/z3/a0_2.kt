// Stand-in for ExoPlayer's StandaloneMediaClock (obfuscated z3.a0_2; ExoPlayer is in no served
// package): a media clock that is never started here, so it stays at its base position.
package z3

import com.google.android.exoplayer2.b2_2

class a0_2(@JvmField val clock: c_2) : p_2 {
    @JvmField
    var o: b2_2 = b2_2()

    @JvmField
    var baseUs: Long = 0

    override fun getPlaybackParameters(): b2_2 = o

    override fun setPlaybackParameters(playbackParameters: b2_2) {
        o = playbackParameters
    }

    override fun h(): Long = baseUs
}
