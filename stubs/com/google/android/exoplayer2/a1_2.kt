// Stand-in for ExoPlayer's player implementation (obfuscated a1_2; ExoPlayer is in no served
// package): only the member the tree calls.
package com.google.android.exoplayer2

class a1_2 {
    companion object {
        /** Whether the player described by [playbackInfo] is playing: its state is ready (3). */
        @JvmStatic
        fun j(playbackInfo: a2_2): Boolean = playbackInfo.m == 3
    }
}
