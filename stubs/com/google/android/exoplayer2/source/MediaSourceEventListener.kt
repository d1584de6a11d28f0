// Stand-in for ExoPlayer's MediaSourceEventListener (ExoPlayer is in no served package): the load
// description types of its older callbacks, which the stand-in player does not call.
package com.google.android.exoplayer2.source

import android.net.Uri
import com.google.android.exoplayer2.Format

interface MediaSourceEventListener {
    /** A load of [uri] that had run [loadDurationMs] and read [bytesLoaded] bytes. */
    class LoadEventInfo(@JvmField val uri: Uri, @JvmField val loadDurationMs: Long, @JvmField val bytesLoaded: Long)

    /** What a load was for: its track type and the format of the media, if known. */
    class MediaLoadData(@JvmField val trackType: Int, @JvmField val trackFormat: Format?)
}
