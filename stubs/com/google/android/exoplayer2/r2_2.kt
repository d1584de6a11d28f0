// Stand-in for ExoPlayer's Timeline (obfuscated r2_2; ExoPlayer is in no served package): the
// type only, no member is called.
package com.google.android.exoplayer2

class r2_2
