// Stand-in for ExoPlayer's MediaMetadata (obfuscated o1_2; ExoPlayer is in no served package):
// the type only, no member is called.
package com.google.android.exoplayer2

class o1_2
