// Stand-in for the ExoPlayer DashWrappingSegmentIndex (ExoPlayer is not served): the tree only names
// the class, to read its declared methods by reflection.
package com.google.android.exoplayer2.source.dash

/** The segment index of a DASH representation. */
class DashWrappingSegmentIndex private constructor()
