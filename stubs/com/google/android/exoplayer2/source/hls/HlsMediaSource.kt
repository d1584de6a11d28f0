// Stand-in for the ExoPlayer HlsMediaSource (ExoPlayer is not served): the tree only names the
// class, to probe for HLS support by reflection.
package com.google.android.exoplayer2.source.hls

/** An HLS media source. */
class HlsMediaSource private constructor()
