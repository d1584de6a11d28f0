// Stand-in for ExoPlayer's PlaybackParameters (obfuscated b2_2; ExoPlayer is in no served
// package): the type only, no member is called.
package com.google.android.exoplayer2

class b2_2
