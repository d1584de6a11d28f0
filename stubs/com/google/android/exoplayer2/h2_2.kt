// Stand-in for ExoPlayer's Renderer (obfuscated h2_2; ExoPlayer is in no served package): the type
// only, no member is called.
package com.google.android.exoplayer2

interface h2_2
