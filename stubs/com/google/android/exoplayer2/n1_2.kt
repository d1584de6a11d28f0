// Stand-in for ExoPlayer's MediaItem (obfuscated n1_2; ExoPlayer is in no served package): the
// type only, no member is called.
package com.google.android.exoplayer2

class n1_2
