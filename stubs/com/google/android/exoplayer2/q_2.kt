// Stand-in for ExoPlayer's PlaybackException under its obfuscated name q_2 (ExoPlayer is in no
// served package): the error a player reports; [c] is its error code. PlaybackException is the same
// error under its real name and extends this class.
package com.google.android.exoplayer2

open class q_2(message: String?, cause: Throwable?, @JvmField val c: Int) : Exception(message, cause)
