// Stand-in for ExoPlayer's DefaultLoadControl (obfuscated l_2; ExoPlayer is in no served package):
// the buffer sizes in ms the stand-in player keeps to: it starts playing once [bufferForPlaybackMs] of
// media is buffered (after a stall, [bufferForPlaybackAfterRebufferMs]), and reads no further ahead
// than [maxBufferMs]. [minBufferMs] is kept as given.
package com.google.android.exoplayer2

class l_2(
    @JvmField val minBufferMs: Int,
    @JvmField val maxBufferMs: Int,
    @JvmField val bufferForPlaybackMs: Int,
    @JvmField val bufferForPlaybackAfterRebufferMs: Int
)
