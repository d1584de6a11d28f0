// Stand-in for the ExoPlayer HlsMediaSource (ExoPlayer is not served): the tree names the class to
// probe for HLS support (by reflection and through METADATA_TYPE_ID3). For the stand-in player it is
// an HLS playlist to play, made by its Factory from a data source factory and a media item.
package com.google.android.exoplayer2.source.hls

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.upstream.DataSource
import h3.MediaSource

/** An HLS media source. */
class HlsMediaSource private constructor(
    private val mediaItem: MediaItem,
    override val dataSourceFactory: DataSource.Factory
) : MediaSource {

    override val streamType: Int get() = MediaSource.STREAM_TYPE_HLS

    override fun getMediaItem(): MediaItem = mediaItem

    class Factory(private val dataSourceFactory: DataSource.Factory) {
        fun createMediaSource(mediaItem: MediaItem): HlsMediaSource = HlsMediaSource(mediaItem, dataSourceFactory)
    }

    companion object {
        /** The type of timed ID3 metadata in an HLS stream. */
        const val METADATA_TYPE_ID3 = 1
    }
}
