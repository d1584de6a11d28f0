// Stand-in for the ExoPlayer DashMediaSource (ExoPlayer is not served): the tree names the class to
// probe for DASH support (by reflection and through DEFAULT_MEDIA_ID). For the stand-in player it is
// a DASH manifest to play, made by its Factory from a data source factory and the manifest's URI, or
// from a manifest already read ([manifest]).
package com.google.android.exoplayer2.source.dash

import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.upstream.DataSource
import h3.MediaSource

/** A DASH media source. */
class DashMediaSource private constructor(
    private val mediaItem: MediaItem,
    override val dataSourceFactory: DataSource.Factory,
    @JvmField val manifest: DashManifest?
) : MediaSource {

    override val streamType: Int get() = MediaSource.STREAM_TYPE_DASH

    override fun getMediaItem(): MediaItem = mediaItem

    class Factory(private val dataSourceFactory: DataSource.Factory) {
        fun createMediaSource(mediaItem: MediaItem): DashMediaSource = DashMediaSource(mediaItem, dataSourceFactory, null)

        fun createMediaSource(uri: Uri): DashMediaSource = createMediaSource(MediaItem.fromUri(uri))

        fun createMediaSource(manifest: DashManifest): DashMediaSource =
            DashMediaSource(MediaItem.fromUri(manifest.uri), dataSourceFactory, manifest)
    }

    companion object {
        /** The media id given to a DASH source built without one. */
        const val DEFAULT_MEDIA_ID = "DashMediaSource"
    }
}
