// Stand-in for the embedded framework SDK's code segment record (the SDK is not to be had): a stretch
// of a video test played in one track format, from [timestamp] (s) at playback position
// [playbackPosition]. Once the test ends, processMediaSegments adds up the media segments of its
// format and works out how long it played: to where it was left (the last one: no more than its
// format's media that was loaded); it has an error when playback never started or none of its media
// was loaded. Its "[...]" form is the record the test reports.
package com.raltatia.sdk.framework

import java.util.Locale

class TUCodeSegment(
    private val timestamp: Long,
    private val playbackPosition: Long,
    private val codecs: String?,
    private val bitrate: Int,
    private val frameRate: Int,
    private val width: Int,
    private val height: Int
) {
    private var roughWatchedDuration = 0L
    private var error = false
    private var segmentsDownloaded = 0
    private var bytesDownloaded = 0L
    private var averageBitrateEstimate = ERROR.toLong()

    var durationPlayed = T_StaticDefaultValues.getDefaultTestNotPerformedCode()

    fun updateRoughWatchedDuration(currentPlaybackPosition: Long) {
        roughWatchedDuration = maxOf(0L, currentPlaybackPosition - playbackPosition)
    }

    fun processMediaSegments(mediaSegments: List<TUMediaSegments>, isLast: Boolean, playbackStartTimestamp: Long) {
        val own = mediaSegments.filter { it.isSameTrackFormat(bitrate, frameRate, width, height, codecs) }
        segmentsDownloaded = own.sumOf { it.segmentsDownloaded }
        bytesDownloaded = own.sumOf { it.bytesDownloaded }
        val estimates = own.flatMap { it.bitrateEstimates }
        if (estimates.isNotEmpty()) averageBitrateEstimate = estimates.average().toLong()
        error = playbackStartTimestamp < 0 || segmentsDownloaded == 0
        durationPlayed = when {
            error -> ERROR
            isLast -> minOf(roughWatchedDuration, own.sumOf { it.mediaDownloadedMs }).toInt()
            else -> roughWatchedDuration.toInt()
        }
    }

    fun hasError(): Boolean = error

    fun getManifestBitrate(): Int = bitrate

    override fun toString(): String = String.format(Locale.ENGLISH, "[%d,%d,%d,%d,%d,%d,%d,%s,%d,%d,%d]",
        timestamp, playbackPosition, durationPlayed, bitrate, width, height, frameRate,
        codecs?.takeUnless { it.matches(Regex(".*[\\[,\\]].*")) } ?: ERROR.toString(),
        segmentsDownloaded, bytesDownloaded, averageBitrateEstimate)

    private companion object {
        val ERROR = T_StaticDefaultValues.getDefaultErrorCode()
    }
}
