// Stand-in for the ExoPlayer cue type passed to d2_2.b_2.g0 (obfuscated h1; ExoPlayer is in no
// served package): the type only, no member is called.
package com.google.android.exoplayer2

class h1
