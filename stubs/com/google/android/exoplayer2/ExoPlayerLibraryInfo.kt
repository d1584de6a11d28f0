// Stand-in for the ExoPlayer ExoPlayerLibraryInfo (ExoPlayer is not served): the tree only names the
// class, and reads VERSION / VERSION_INT from it by reflection, which it treats as optional.
package com.google.android.exoplayer2

/** The ExoPlayer library information; this stand-in carries no version. */
class ExoPlayerLibraryInfo private constructor()
