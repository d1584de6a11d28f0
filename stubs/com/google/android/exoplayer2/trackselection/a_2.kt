// Stand-in for ExoPlayer's AdaptiveTrackSelection (obfuscated a_2; ExoPlayer is in no served
// package): only its Factory (b_2), which holds the adaptation settings the tree gives it: the share
// of the estimated bandwidth a track may use, and how long quality must hold before it rises, may
// hold before it falls, and is kept after a discard (ms). The no-argument form keeps all unset (-1).
package com.google.android.exoplayer2.trackselection

class a_2 {
    class b_2(
        @JvmField val bandwidthFraction: Float,
        @JvmField val minDurationForQualityIncreaseMs: Int,
        @JvmField val maxDurationForQualityDecreaseMs: Int,
        @JvmField val minDurationToRetainAfterDiscardMs: Int
    ) : ExoTrackSelection.Factory {
        constructor() : this(-1f, -1, -1, -1)
    }
}
