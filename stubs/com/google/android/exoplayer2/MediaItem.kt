// Stand-in for ExoPlayer's MediaItem (ExoPlayer is in no served package): the media a player plays,
// given by its URI.
package com.google.android.exoplayer2

import android.net.Uri

class MediaItem private constructor(@JvmField val uri: Uri) {
    companion object {
        @JvmStatic
        fun fromUri(uri: String): MediaItem = MediaItem(Uri.parse(uri))

        @JvmStatic
        fun fromUri(uri: Uri): MediaItem = MediaItem(uri)
    }
}
