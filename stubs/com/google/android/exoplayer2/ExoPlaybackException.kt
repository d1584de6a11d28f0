// Stand-in for ExoPlayer's ExoPlaybackException (ExoPlayer is in no served package): the type only;
// the stand-in player reports PlaybackException.
package com.google.android.exoplayer2

class ExoPlaybackException(message: String?, cause: Throwable?, errorCode: Int) :
    PlaybackException(message, cause, errorCode)
