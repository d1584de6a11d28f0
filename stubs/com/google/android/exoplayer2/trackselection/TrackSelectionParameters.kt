// Stand-in for ExoPlayer's TrackSelectionParameters (ExoPlayer is in no served package): the type
// only.
package com.google.android.exoplayer2.trackselection

class TrackSelectionParameters
