// Stand-in for ExoPlayer's PlaybackInfo (obfuscated a2_2; ExoPlayer is in no served package): the
// player's state ([m]: 1 idle, 2 buffering, 3 ready, 4 ended), playback parameters ([n]) and the
// player's error ([f], null when there is none).
package com.google.android.exoplayer2

class a2_2(@JvmField val m: Int, @JvmField val n: b2_2) {
    @JvmField
    var f: q_2? = null
}
