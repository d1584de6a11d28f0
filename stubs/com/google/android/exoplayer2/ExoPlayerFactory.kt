// Stand-in for ExoPlayer's ExoPlayerFactory (ExoPlayer is in no served package): the older way to make
// a player; the tree also probes for the class by name.
package com.google.android.exoplayer2

import android.content.Context

object ExoPlayerFactory {
    /** A player with the default track selector and bandwidth meter. */
    @JvmStatic
    fun newSimpleInstance(context: Context): SimpleExoPlayer = SimpleExoPlayer.Builder(context).build()
}
