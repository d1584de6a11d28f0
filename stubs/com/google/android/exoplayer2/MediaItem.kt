// Stand-in for ExoPlayer's MediaItem (ExoPlayer is in no served package): the media a player plays,
// given by its URI, with the id, clipping, live settings and metadata that a restored item carries
// (app.transport's EntryJsonReader, DecoderFactory and MidiDecoderFactory restore them from Bundles).
package com.google.android.exoplayer2

import android.net.Uri
import app.transport.DecoderFactory
import app.transport.EntryJsonReader

class MediaItem(
    @JvmField val mediaId: String,
    @JvmField val clippingConfiguration: ClippingProperties,
    localUri: Uri?,
    @JvmField val liveConfiguration: LiveConfiguration,
    @JvmField val mediaMetadata: MediaMetadata,
    @JvmField val requestMetadata: RequestMetadata,
) : Bundleable {
    @JvmField val uri: Uri = localUri ?: Uri.EMPTY

    /** The target offset and speed range of live playback; C.TIME_UNSET and -Float.MAX_VALUE for unset. */
    class LiveConfiguration(
        @JvmField val targetOffsetMs: Long,
        @JvmField val minOffsetMs: Long,
        @JvmField val maxOffsetMs: Long,
        @JvmField val minPlaybackSpeed: Float,
        @JvmField val maxPlaybackSpeed: Float,
    ) : Bundleable {
        companion object {
            @JvmField val UNSET = LiveConfiguration(C.TIME_UNSET, C.TIME_UNSET, C.TIME_UNSET, -Float.MAX_VALUE, -Float.MAX_VALUE)

            @JvmStatic
            fun keyForField(field: Int) = Bundleable.keyForField(field)
        }
    }

    /** The part of the media to play, set through its [Builder]. */
    open class ClippingConfiguration(builder: Builder) : Bundleable {
        @JvmField val startPositionMs = builder.startPositionMs
        @JvmField val endPositionMs = builder.endPositionMs
        @JvmField val relativeToLiveWindow = builder.relativeToLiveWindow
        @JvmField val relativeToDefaultPosition = builder.relativeToDefaultPosition
        @JvmField val startsAtKeyFrame = builder.startsAtKeyFrame

        class Builder {
            @JvmField var startPositionMs = 0L
            @JvmField var endPositionMs = Long.MIN_VALUE
            @JvmField var relativeToLiveWindow = false
            @JvmField var relativeToDefaultPosition = false
            @JvmField var startsAtKeyFrame = false
        }

        companion object {
            @JvmField val CREATOR: Bundleable.Creator = DecoderFactory()

            @JvmStatic
            fun keyForField(field: Int) = Bundleable.keyForField(field)
        }
    }

    class ClippingProperties(builder: ClippingConfiguration.Builder) : ClippingConfiguration(builder) {
        companion object {
            @JvmField val UNSET = ClippingProperties(ClippingConfiguration.Builder())
        }
    }

    /** What the request for the media asked for; the stand-in keeps nothing of it. */
    class RequestMetadata : Bundleable {
        companion object {
            @JvmField val EMPTY = RequestMetadata()
            @JvmField val CREATOR = Bundleable.Creator { RequestMetadata() }
        }
    }

    companion object {
        @JvmField val CREATOR: Bundleable.Creator = EntryJsonReader()

        @JvmStatic
        fun keyForField(field: Int) = Bundleable.keyForField(field)

        @JvmStatic
        fun fromUri(uri: String): MediaItem = fromUri(Uri.parse(uri))

        @JvmStatic
        fun fromUri(uri: Uri): MediaItem = MediaItem("", ClippingProperties.UNSET, uri, LiveConfiguration.UNSET,
            MediaMetadata.EMPTY, RequestMetadata.EMPTY)
    }
}
