// Stand-in for ExoPlayer's C (ExoPlayer is in no served package): the constants the tree uses.
package com.google.android.exoplayer2

object C {
    /** A time or duration that is not known. */
    const val TIME_UNSET = Long.MIN_VALUE + 1

    /** The track type of video. */
    const val TRACK_TYPE_VIDEO = 2

    /** The data type of media (as opposed to a manifest). */
    const val DATA_TYPE_MEDIA = 1

    /** The data type of a manifest or playlist. */
    const val DATA_TYPE_MANIFEST = 4
}
