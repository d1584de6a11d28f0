// Stand-in for an ExoPlayer supplier lambda of the player builder (obfuscated r_2; ExoPlayer is in no
// served package): supplies the track selector it was made with.
package com.google.android.exoplayer2

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

class r_2(private val trackSelector: DefaultTrackSelector, @Suppress("UNUSED_PARAMETER") index: Int) {
    fun get(): DefaultTrackSelector = trackSelector
}
