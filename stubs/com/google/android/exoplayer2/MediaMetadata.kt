// Stand-in for ExoPlayer's MediaMetadata (ExoPlayer is in no served package): the stand-in player
// reads no metadata, so an item's metadata holds nothing.
package com.google.android.exoplayer2

class MediaMetadata : Bundleable {
    companion object {
        @JvmField val EMPTY = MediaMetadata()
        @JvmField val CREATOR = Bundleable.Creator { MediaMetadata() }
    }
}
