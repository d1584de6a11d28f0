// Stand-in for the embedded framework SDK's media segment record (the SDK is not to be had): the media
// loads of one track format in a video test, from the first one ([timestamp] in s, at media time
// [mediaStartTimeMs]): how many were requested, how many finished with how many bytes and ms of
// media, the latest media time loaded, and the bandwidth estimates heard meanwhile.
package com.raltatia.sdk.framework

import com.google.android.exoplayer2.Format

class TUMediaSegments(
    @JvmField val timestamp: Long,
    format: Format,
    @JvmField val mediaStartTimeMs: Long,
    @JvmField val initialPlaybackPosition: Long
) {
    private val bitrate = format.r
    private val frameRate = format.C.toInt()
    private val width = format.A
    private val height = format.B
    private val codecs = format.s

    private var mediaSegmentsRequested = 0
    var segmentsDownloaded = 0
        private set
    var bytesDownloaded = 0L
        private set
    var mediaDownloadedMs = 0L
        private set
    var lastMediaLoadStartTimeMs = mediaStartTimeMs
        private set
    val bitrateEstimates = ArrayList<Long>()

    fun isSameTrackFormat(bitrate: Int, frameRate: Int, width: Int, height: Int, codecs: String?): Boolean =
        bitrate == this.bitrate && frameRate == this.frameRate && width == this.width && height == this.height &&
            codecs == this.codecs

    fun updateNumberOfMediaRequests(@Suppress("UNUSED_PARAMETER") format: Format) {
        mediaSegmentsRequested++
    }

    fun updateSegmentsDownloaded(@Suppress("UNUSED_PARAMETER") format: Format, bytesLoaded: Long, mediaDurationMs: Long) {
        segmentsDownloaded++
        bytesDownloaded += bytesLoaded
        mediaDownloadedMs += maxOf(0L, mediaDurationMs)
    }

    fun updateMediaLoadStartTime(mediaTimeMs: Long, @Suppress("UNUSED_PARAMETER") format: Format) {
        lastMediaLoadStartTimeMs = maxOf(lastMediaLoadStartTimeMs, mediaTimeMs)
    }

    fun getMediaSegmentsRequested(): Int = mediaSegmentsRequested

    fun updateBitrateEstimates(bitrateEstimate: Long) {
        bitrateEstimates.add(bitrateEstimate)
    }
}
