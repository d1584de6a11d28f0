// Stand-in for the embedded framework SDK's HLS helper (the SDK is not to be had): the HLS media
// source of a playlist URI. The stand-in library builds it from a media item either way.
package com.raltatia.sdk.framework

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import h3.MediaSource

object TTQoSHLSExoPlayerUtil {
    @JvmStatic
    fun buildHLSMediaSourceWithUri(context: Context, uri: Uri, @Suppress("UNUSED_PARAMETER") useMediaItem: Boolean): MediaSource =
        HlsMediaSource.Factory(y3.r_2(context, "exoplayer", null)).createMediaSource(MediaItem.fromUri(uri))
}
