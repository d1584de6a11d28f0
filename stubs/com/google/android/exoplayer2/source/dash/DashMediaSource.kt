// Stand-in for the ExoPlayer DashMediaSource (ExoPlayer is not served): the tree only names the
// class, to probe for DASH support by reflection.
package com.google.android.exoplayer2.source.dash

/** A DASH media source. */
class DashMediaSource private constructor()
