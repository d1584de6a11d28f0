// Stand-in for ExoPlayer's AnalyticsListener (ExoPlayer is in no served package): the analytics
// callbacks the tree's listener overrides, each doing nothing unless overridden, and EventTime, the
// time and playback position at which an event happened. The stand-in player calls the playback
// state, playing, load, bandwidth, format, video size, first frame, error and release callbacks.
package com.google.android.exoplayer2.analytics

import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks

/**
 * Declares analytics callbacks that do nothing unless overridden, plus EventTime, which records
 * when an event happened. Events here has no members, unlike ExoPlayer's, which lets a listener
 * ask which events a batch holds. EventTime is built from three values only, while ExoPlayer's
 * takes the window index, the current timeline and the current period as well.
 */
interface AnalyticsListener {
    /** The set of events in one onEvents callback. */
    class Events

    /**
     * When an event happened: [a] (also named [realtimeMs]) is the device's elapsed realtime in ms,
     * [currentPlaybackPositionMs] (also [eventPlaybackPositionMs]) the playback position and
     * [totalBufferedDurationMs] how much media was buffered ahead of it. The stand-in player's events
     * name no media period ([mediaPeriodId] and its [timeline] are null): the player's own timeline
     * tells the period.
     */
    class EventTime(
        @JvmField val a: Long,
        @JvmField val currentPlaybackPositionMs: Long,
        @JvmField val totalBufferedDurationMs: Long
    ) {
        @JvmField
        val realtimeMs = a

        /**
         * In this stub this value always equals currentPlaybackPositionMs, whereas in ExoPlayer
         * the two can differ when the event concerns a period other than the one now playing.
         */
        @JvmField
        val eventPlaybackPositionMs = currentPlaybackPositionMs

        /**
         * ExoPlayer's EventTime never holds a null timeline and uses an empty timeline when there
         * is no media, so code that passes this null value on to ExoPlayer-style code may fail
         * there.
         */
        @JvmField
        val timeline: Timeline? = null

        @JvmField
        val mediaPeriodId: h3.MediaSource.MediaPeriodId? = null

        override fun toString(): String = "EventTime($a, $currentPlaybackPositionMs, $totalBufferedDurationMs)"
    }

    fun onAudioDecoderInitialized(eventTime: EventTime, decoderName: String?, initializationDurationMs: Long) {}
    fun onAudioInputFormatChanged(eventTime: EventTime, format: Format?) {}
    fun onBandwidthEstimate(eventTime: EventTime, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {}
    fun onDecoderInitialized(eventTime: EventTime, trackType: Int, decoderName: String?, initializationDurationMs: Long) {}
    fun onDecoderInputFormatChanged(eventTime: EventTime, trackType: Int, format: Format?) {}
    fun onDrmSessionAcquired(eventTime: EventTime) {}
    fun onDroppedVideoFrames(eventTime: EventTime, droppedFrames: Int, elapsedMs: Long) {}
    fun onIsPlayingChanged(eventTime: EventTime, isPlaying: Boolean) {}
    fun onLoadingChanged(eventTime: EventTime, isLoading: Boolean) {}
    fun onPlaybackStateChanged(eventTime: EventTime, state: Int) {}
    fun onPlayerError(eventTime: EventTime, error: PlaybackException) {}
    fun onPlayerStateChanged(eventTime: EventTime, playWhenReady: Boolean, playbackState: Int) {}
    fun onPositionDiscontinuity(eventTime: EventTime, reason: Int) {}
    fun onVideoDecoderInitialized(eventTime: EventTime, decoderName: String?, initializationDurationMs: Long) {}
    fun onVideoFrameProcessingOffset(eventTime: EventTime, totalProcessingOffsetUs: Long, frameCount: Int) {}
    fun onVideoInputFormatChanged(eventTime: EventTime, format: Format?) {}
    fun onVideoSizeChanged(eventTime: EventTime, width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {}
    fun onDownstreamFormatChanged(eventTime: EventTime, mediaLoadData: h3.t_2) {}
    fun onLoadCanceled(eventTime: EventTime, loadEventInfo: h3.q_2, mediaLoadData: h3.t_2) {}
    fun onLoadCompleted(eventTime: EventTime, loadEventInfo: h3.q_2, mediaLoadData: h3.t_2) {}
    fun onLoadStarted(eventTime: EventTime, loadEventInfo: h3.q_2, mediaLoadData: h3.t_2) {}
    fun onLoadError(eventTime: EventTime, loadEventInfo: h3.q_2, mediaLoadData: h3.t_2, error: java.io.IOException, wasCanceled: Boolean) {}
    fun onAudioAttributesChanged(eventTime: EventTime, audioAttributes: h2.d_2) {}
    fun onAudioCodecError(eventTime: EventTime, audioCodecError: Exception) {}
    fun onAudioDecoderInitialized(eventTime: EventTime, decoderName: String?, initializedTimestampMs: Long, initializationDurationMs: Long) {}
    fun onAudioDecoderReleased(eventTime: EventTime, decoderName: String?) {}
    fun onAudioDisabled(eventTime: EventTime, counters: i2.e_2) {}
    fun onAudioEnabled(eventTime: EventTime, counters: i2.e_2) {}
    fun onAudioInputFormatChanged(eventTime: EventTime, format: Format?, decoderReuseEvaluation: i2.i_2) {}
    fun onAudioPositionAdvancing(eventTime: EventTime, playoutStartSystemTimeMs: Long) {}
    fun onAudioSessionIdChanged(eventTime: EventTime, audioSessionId: Int) {}
    fun onAudioSinkError(eventTime: EventTime, audioSinkError: Exception) {}
    fun onAudioUnderrun(eventTime: EventTime, bufferSize: Int, bufferSizeMs: Long, elapsedSinceLastFeedMs: Long) {}
    fun onAvailableCommandsChanged(eventTime: EventTime, availableCommands: Player.Commands) {}
    fun onCues(eventTime: EventTime, cues: List<*>) {}
    fun onCues(eventTime: EventTime, cueGroup: o3.c_2) {}
    fun onDecoderDisabled(eventTime: EventTime, trackType: Int, decoderCounters: i2.e_2) {}
    fun onDecoderEnabled(eventTime: EventTime, trackType: Int, decoderCounters: i2.e_2) {}
    fun onDeviceInfoChanged(eventTime: EventTime, deviceInfo: DeviceInfo) {}
    fun onDeviceVolumeChanged(eventTime: EventTime, volume: Int, muted: Boolean) {}
    fun onDrmKeysLoaded(eventTime: EventTime) {}
    fun onDrmKeysRemoved(eventTime: EventTime) {}
    fun onDrmKeysRestored(eventTime: EventTime) {}
    fun onDrmSessionAcquired(eventTime: EventTime, state: Int) {}
    fun onDrmSessionManagerError(eventTime: EventTime, error: Exception) {}
    fun onDrmSessionReleased(eventTime: EventTime) {}
    fun onEvents(player: Player, events: Events) {}
    fun onIsLoadingChanged(eventTime: EventTime, isLoading: Boolean) {}
    fun onMaxSeekToPreviousPositionChanged(eventTime: EventTime, maxSeekToPreviousPositionMs: Long) {}
    fun onMediaItemTransition(eventTime: EventTime, mediaItem: MediaItem?, reason: Int) {}
    fun onMediaMetadataChanged(eventTime: EventTime, mediaMetadata: MediaMetadata) {}
    fun onMetadata(eventTime: EventTime, metadata: x2.a_2) {}
    fun onPlayWhenReadyChanged(eventTime: EventTime, playWhenReady: Boolean, reason: Int) {}
    fun onPlaybackParametersChanged(eventTime: EventTime, playbackParameters: PlaybackParameters) {}
    fun onPlaybackSuppressionReasonChanged(eventTime: EventTime, playbackSuppressionReason: Int) {}
    fun onPlayerErrorChanged(eventTime: EventTime, error: PlaybackException) {}
    fun onPlayerReleased(eventTime: EventTime) {}
    fun onPlaylistMetadataChanged(eventTime: EventTime, playlistMetadata: MediaMetadata) {}
    fun onPositionDiscontinuity(eventTime: EventTime, oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {}
    fun onRenderedFirstFrame(eventTime: EventTime, output: Any?, renderTimeMs: Long) {}
    fun onRepeatModeChanged(eventTime: EventTime, repeatMode: Int) {}
    fun onSeekBackIncrementChanged(eventTime: EventTime, seekBackIncrementMs: Long) {}
    fun onSeekForwardIncrementChanged(eventTime: EventTime, seekForwardIncrementMs: Long) {}
    fun onSeekProcessed(eventTime: EventTime) {}
    fun onSeekStarted(eventTime: EventTime) {}
    fun onShuffleModeChanged(eventTime: EventTime, shuffleModeEnabled: Boolean) {}
    fun onSkipSilenceEnabledChanged(eventTime: EventTime, skipSilenceEnabled: Boolean) {}
    fun onSurfaceSizeChanged(eventTime: EventTime, width: Int, height: Int) {}
    fun onTimelineChanged(eventTime: EventTime, reason: Int) {}
    fun onTrackSelectionParametersChanged(eventTime: EventTime, trackSelectionParameters: com.google.android.exoplayer2.trackselection.TrackSelectionParameters) {}
    fun onTracksChanged(eventTime: EventTime, tracks: Tracks) {}
    fun onUpstreamDiscarded(eventTime: EventTime, mediaLoadData: h3.t_2) {}
    fun onVideoCodecError(eventTime: EventTime, videoCodecError: Exception) {}
    fun onVideoDecoderInitialized(eventTime: EventTime, decoderName: String?, initializedTimestampMs: Long, initializationDurationMs: Long) {}
    fun onVideoDecoderReleased(eventTime: EventTime, decoderName: String?) {}
    fun onVideoDisabled(eventTime: EventTime, counters: i2.e_2) {}
    fun onVideoEnabled(eventTime: EventTime, counters: i2.e_2) {}
    fun onVideoInputFormatChanged(eventTime: EventTime, format: Format?, decoderReuseEvaluation: i2.i_2) {}
    fun onVideoSizeChanged(eventTime: EventTime, videoSize: a4.t_2) {}
    fun onVolumeChanged(eventTime: EventTime, volume: Float) {}
}
