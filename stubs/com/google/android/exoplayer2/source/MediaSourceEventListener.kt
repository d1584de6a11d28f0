// Stand-in for ExoPlayer's MediaSourceEventListener (ExoPlayer is in no served package): the load
// description types of its older callbacks, which the stand-in player does not call.
package com.google.android.exoplayer2.source

import android.net.Uri
import com.google.android.exoplayer2.Format

interface MediaSourceEventListener {
    /** A load of [dataSpec] ([uri]) that had run [loadDurationMs] and read [bytesLoaded] bytes. */
    class LoadEventInfo(@JvmField val dataSpec: y3.m_2, @JvmField val loadDurationMs: Long, @JvmField val bytesLoaded: Long) {
        @JvmField
        val uri: Uri = dataSpec.a
    }

    /**
     * What a load was for: its data type, track type and the format of the media, if known, and the
     * media times in ms it covers.
     */
    class MediaLoadData(
        @JvmField val dataType: Int,
        @JvmField val trackType: Int,
        @JvmField val trackFormat: Format?,
        @JvmField val mediaStartTimeMs: Long,
        @JvmField val mediaEndTimeMs: Long
    )
}
