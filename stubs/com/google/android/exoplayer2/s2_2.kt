// Stand-in for ExoPlayer's Tracks (obfuscated s2_2; ExoPlayer is in no served package): the type
// only, no member is called.
package com.google.android.exoplayer2

class s2_2
