// Stand-in for ExoPlayer's Timeline (ExoPlayer is in no served package): the media a player holds, one
// period for each media source, each played from the start of its window; its Period and Window as the
// tree restores them from Bundles (app.transport's BundleFactory and BundleParser are their creators).
// Only the members the tree calls.
package com.google.android.exoplayer2

import ads.AdPlaybackState
import com.google.android.exoplayer2.MediaItem.LiveConfiguration

class Timeline(private val periodUids: List<Any>) {
    /** A period of the media: its window, duration, start within the window ([o], in µs), and its ads. */
    class Period : Bundleable {
        @JvmField var id: Any? = null
        @JvmField var uid: Any? = null
        @JvmField var windowIndex = 0
        @JvmField var durationUs = C.TIME_UNSET
        @JvmField var o = 0L
        @JvmField var adPlaybackState = AdPlaybackState.NONE
        @JvmField var isPlaceholder = false

        fun set(id: Any?, uid: Any?, windowIndex: Int, durationUs: Long, positionInWindowUs: Long,
                adPlaybackState: AdPlaybackState, isPlaceholder: Boolean): Period {
            this.id = id
            this.uid = uid
            this.windowIndex = windowIndex
            this.durationUs = durationUs
            this.o = positionInWindowUs
            this.adPlaybackState = adPlaybackState
            this.isPlaceholder = isPlaceholder
            return this
        }

        companion object {
            @JvmStatic
            fun keyForField(field: Int) = Bundleable.keyForField(field)
        }
    }

    /** A window of the media: its item, times, live settings, default position and periods. */
    class Window : Bundleable {
        @JvmField var uid: Any = FAKE_WINDOW_UID
        @JvmField var mediaItem: MediaItem? = null
        @JvmField var manifest: Any? = null
        @JvmField var presentationStartTimeMs = C.TIME_UNSET
        @JvmField var windowStartTimeMs = C.TIME_UNSET
        @JvmField var elapsedRealtimeEpochOffsetMs = C.TIME_UNSET
        @JvmField var isSeekable = false
        @JvmField var isDynamic = false
        @JvmField var liveConfiguration: LiveConfiguration? = null
        @JvmField var defaultPositionUs = 0L
        @JvmField var durationUs = C.TIME_UNSET
        @JvmField var firstPeriodIndex = 0
        @JvmField var lastPeriodIndex = 0
        @JvmField var positionInFirstPeriodUs = 0L
        @JvmField var isPlaceholder = false

        fun set(uid: Any, mediaItem: MediaItem?, manifest: Any?, presentationStartTimeMs: Long, windowStartTimeMs: Long,
                elapsedRealtimeEpochOffsetMs: Long, isSeekable: Boolean, isDynamic: Boolean, liveConfiguration: LiveConfiguration?,
                defaultPositionUs: Long, durationUs: Long, firstPeriodIndex: Int, lastPeriodIndex: Int, positionInFirstPeriodUs: Long): Window {
            this.uid = uid
            this.mediaItem = mediaItem
            this.manifest = manifest
            this.presentationStartTimeMs = presentationStartTimeMs
            this.windowStartTimeMs = windowStartTimeMs
            this.elapsedRealtimeEpochOffsetMs = elapsedRealtimeEpochOffsetMs
            this.isSeekable = isSeekable
            this.isDynamic = isDynamic
            this.liveConfiguration = liveConfiguration
            this.defaultPositionUs = defaultPositionUs
            this.durationUs = durationUs
            this.firstPeriodIndex = firstPeriodIndex
            this.lastPeriodIndex = lastPeriodIndex
            this.positionInFirstPeriodUs = positionInFirstPeriodUs
            return this
        }

        companion object {
            /** The uid of a window restored from a Bundle, which does not carry the real one. */
            @JvmField val FAKE_WINDOW_UID = Any()

            @JvmStatic
            fun keyForField(field: Int) = Bundleable.keyForField(field)
        }
    }

    fun isEmpty(): Boolean = periodUids.isEmpty()

    /** The index of the period of [uid], or -1 when there is none. */
    fun getIndexOfPeriod(uid: Any?): Int = periodUids.indexOf(uid)

    /** Fills [period] with the period at [periodIndex] (each starts where its window does) and returns it. */
    @Suppress("UNUSED_PARAMETER")
    fun getPeriod(periodIndex: Int, period: Period, setIds: Boolean): Period = period.apply { o = 0L }
}
