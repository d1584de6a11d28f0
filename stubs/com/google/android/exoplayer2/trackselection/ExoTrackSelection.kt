// Stand-in for ExoPlayer's ExoTrackSelection (ExoPlayer is in no served package): only its Factory
// type, which the track selector is built with.
package com.google.android.exoplayer2.trackselection

interface ExoTrackSelection {
    interface Factory
}
