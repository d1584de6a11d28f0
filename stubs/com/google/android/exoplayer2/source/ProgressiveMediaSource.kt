// Stand-in for ExoPlayer's ProgressiveMediaSource (ExoPlayer is in no served package): one media
// file read from start to end; made by its Factory from a data source factory and a media item.
package com.google.android.exoplayer2.source

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.upstream.DataSource
import h3.MediaSource

class ProgressiveMediaSource private constructor(
    private val mediaItem: MediaItem,
    override val dataSourceFactory: DataSource.Factory
) : MediaSource {

    override val streamType: Int get() = MediaSource.STREAM_TYPE_PROGRESSIVE

    override fun getMediaItem(): MediaItem = mediaItem

    class Factory(private val dataSourceFactory: DataSource.Factory) {
        fun createMediaSource(mediaItem: MediaItem): ProgressiveMediaSource =
            ProgressiveMediaSource(mediaItem, dataSourceFactory)
    }
}
