// Stand-in for ExoPlayer's SimpleExoPlayer (ExoPlayer is in no served package): the same stand-in
// player as a1_2, built from a player builder.
package com.google.android.exoplayer2

class SimpleExoPlayer(builder: ExoPlayer.c_2) : a1_2(builder, null)
