// Stand-in for ExoPlayer's VideoListener (ExoPlayer is in no served package): an all-default
// listener; no member is called.
package com.google.android.exoplayer2.video

interface VideoListener
