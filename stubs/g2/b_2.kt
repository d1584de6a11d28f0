// Stand-in for the default bodies of ExoPlayer's AnalyticsListener callbacks as static helpers
// (obfuscated g2.b_2; ExoPlayer is in no served package): the tree's listener forwards the callbacks
// it does not handle here, and each does nothing.
package g2

import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime
import com.google.android.exoplayer2.analytics.AnalyticsListener.Events

/**
 * Static helpers, one for each of several AnalyticsListener callbacks, that take the listener and
 * then that callback's arguments and do nothing, like the empty default bodies of ExoPlayer's
 * AnalyticsListener callbacks. A listener can therefore forward a callback it does not handle here
 * and nothing happens.
 */
object b_2 {
    @JvmStatic
    fun b(listener: AnalyticsListener, eventTime: EventTime, audioCodecError: Exception) {}

    @JvmStatic
    fun d(listener: AnalyticsListener, eventTime: EventTime, decoderName: String?, initializedTimestampMs: Long, initializationDurationMs: Long) {}

    @JvmStatic
    fun e(listener: AnalyticsListener, eventTime: EventTime, decoderName: String?) {}

    @JvmStatic
    fun i(listener: AnalyticsListener, eventTime: EventTime, format: Format?, decoderReuseEvaluation: i2.i_2) {}

    @JvmStatic
    fun k(listener: AnalyticsListener, eventTime: EventTime, audioSessionId: Int) {}

    @JvmStatic
    fun l(listener: AnalyticsListener, eventTime: EventTime, audioSinkError: Exception) {}

    @JvmStatic
    fun n(listener: AnalyticsListener, eventTime: EventTime, availableCommands: Player.Commands) {}

    @JvmStatic
    fun p(listener: AnalyticsListener, eventTime: EventTime, cues: List<*>) {}

    @JvmStatic
    fun q(listener: AnalyticsListener, eventTime: EventTime, cueGroup: o3.c_2) {}

    @JvmStatic
    fun v(listener: AnalyticsListener, eventTime: EventTime, deviceInfo: DeviceInfo) {}

    @JvmStatic
    fun w(listener: AnalyticsListener, eventTime: EventTime, volume: Int, muted: Boolean) {}

    @JvmStatic
    fun C(listener: AnalyticsListener, eventTime: EventTime, state: Int) {}

    @JvmStatic
    fun G(listener: AnalyticsListener, player: Player, events: Events) {}

    @JvmStatic
    fun H(listener: AnalyticsListener, eventTime: EventTime, isLoading: Boolean) {}

    @JvmStatic
    fun O(listener: AnalyticsListener, eventTime: EventTime, maxSeekToPreviousPositionMs: Long) {}

    @JvmStatic
    fun P(listener: AnalyticsListener, eventTime: EventTime, mediaItem: MediaItem?, reason: Int) {}

    @JvmStatic
    fun Q(listener: AnalyticsListener, eventTime: EventTime, mediaMetadata: MediaMetadata) {}

    @JvmStatic
    fun X(listener: AnalyticsListener, eventTime: EventTime, error: PlaybackException) {}

    @JvmStatic
    fun Y(listener: AnalyticsListener, eventTime: EventTime) {}

    @JvmStatic
    fun a0(listener: AnalyticsListener, eventTime: EventTime, playlistMetadata: MediaMetadata) {}

    @JvmStatic
    fun c0(listener: AnalyticsListener, eventTime: EventTime, oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {}

    @JvmStatic
    fun d0(listener: AnalyticsListener, eventTime: EventTime, output: Any?, renderTimeMs: Long) {}

    @JvmStatic
    fun f0(listener: AnalyticsListener, eventTime: EventTime, seekBackIncrementMs: Long) {}

    @JvmStatic
    fun g0(listener: AnalyticsListener, eventTime: EventTime, seekForwardIncrementMs: Long) {}

    @JvmStatic
    fun n0(listener: AnalyticsListener, eventTime: EventTime, trackSelectionParameters: com.google.android.exoplayer2.trackselection.TrackSelectionParameters) {}

    @JvmStatic
    fun o0(listener: AnalyticsListener, eventTime: EventTime, tracks: Tracks) {}

    @JvmStatic
    fun p0(listener: AnalyticsListener, eventTime: EventTime, mediaLoadData: h3.t_2) {}

    @JvmStatic
    fun q0(listener: AnalyticsListener, eventTime: EventTime, videoCodecError: Exception) {}

    @JvmStatic
    fun s0(listener: AnalyticsListener, eventTime: EventTime, decoderName: String?, initializedTimestampMs: Long, initializationDurationMs: Long) {}

    @JvmStatic
    fun t0(listener: AnalyticsListener, eventTime: EventTime, decoderName: String?) {}

    @JvmStatic
    fun y0(listener: AnalyticsListener, eventTime: EventTime, format: Format?, decoderReuseEvaluation: i2.i_2) {}

    @JvmStatic
    fun A0(listener: AnalyticsListener, eventTime: EventTime, videoSize: a4.t_2) {}
}
