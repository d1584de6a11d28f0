// Stand-in for ExoPlayer's MediaSource (renamed h3.MediaSource; ExoPlayer is in no served package):
// what the stand-in player plays: a media item, the factory of the data sources it is read from, and
// how it is laid out ([streamType]: one of the STREAM_TYPE_ constants).
package h3

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.upstream.DataSource

interface MediaSource {
    fun getMediaItem(): MediaItem

    val dataSourceFactory: DataSource.Factory

    val streamType: Int

    /** A media period, named by its uid ([a]). */
    class MediaPeriodId(@JvmField val a: Any)

    companion object {
        /** One media file, read from start to end. */
        const val STREAM_TYPE_PROGRESSIVE = 0

        /** A DASH manifest naming the media. */
        const val STREAM_TYPE_DASH = 1

        /** An HLS playlist naming the media's segments. */
        const val STREAM_TYPE_HLS = 2
    }
}
