// Stand-in for ExoPlayer's TrackSelectionParameters (obfuscated q_2; ExoPlayer is in no served
// package): the type only, no member is called.
package com.google.android.exoplayer2.trackselection

class q_2
