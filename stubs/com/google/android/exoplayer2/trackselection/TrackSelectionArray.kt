// Stand-in for ExoPlayer's TrackSelectionArray (ExoPlayer is in no served package): the type only.
package com.google.android.exoplayer2.trackselection

class TrackSelectionArray
