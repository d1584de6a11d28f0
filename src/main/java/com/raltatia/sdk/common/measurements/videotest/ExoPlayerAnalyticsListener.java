/*
 * Connects player analytics callbacks to one VideoPlayerController that is supplied at
 * construction. That controller is the only instance state the listener keeps, and every handler
 * that records or forwards anything goes through it. Many callbacks come as overload pairs: an
 * older signature taking MediaSourceEventListener types, Surface or ExoPlaybackException, and a
 * newer one taking q_2, t_2, Object or a4.t_2. The two halves of a pair often take different
 * routes, so whether a player event is logged depends on which overload the player invokes. Each
 * logged event is built in the list positionParams returns and handed over in a single addEvent
 * call.
 */
package com.raltatia.sdk.common.measurements.videotest;

import android.annotation.SuppressLint;
import android.view.Surface;

import androidx.fragment.app.VideoEventParams;

import app.video.VideoPlayerController;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;

import event.Event;

import h2.d_2;

import h3.q0_2;
import h3.q_2;
import h3.t_2;

import i2.e_2;
import i2.i_2;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import o3.c_2;

/**
 * Receives player analytics callbacks and turns some of them into named events on the
 * VideoPlayerController through addEvent. A few others go to the controller's own handlers
 * (downstreamFormatChanged, playingChanged, playerError, videoSizeChanged), and the final ones are
 * handed to g2.b_2. A recorded event's parameter list starts with what VideoEventParams.positionParams returns for the
 * controller, then the event-specific fields, and in most handlers ends with eventTimeParams.
 */
public class ExoPlayerAnalyticsListener implements AnalyticsListener, Serializable {
    /**
     * Fixes the serialized-form identity of this Serializable class. Changing the value makes
     * instances written under the old value fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 387481748713984153L;

    private static final String TAG = ExoPlayerAnalyticsListener.class.getSimpleName();

    /**
     * Shared by every recording and forwarding handler and assigned only in the constructor.
     * Handlers dereference it without a check, so it has to be non-null before any callback
     * arrives. Because it is not transient, serializing this listener writes the controller as
     * well, which then has to be serializable itself.
     */
    private VideoPlayerController mVideoTest;

    /**
     * The listener keeps a reference to the controller it is given and builds no state of its own.
     * The same controller receives both addEvent calls and the direct handler calls.
     */
    public ExoPlayerAnalyticsListener(VideoPlayerController videoTest) {
        mVideoTest = videoTest;
    }

    @Override
    public void onAudioDecoderInitialized(EventTime eventTime, String decoderName, long initializationDurationMs) {
        new StringBuilder("onAudioDecoderInitialized() called with: eventTime = [").append(eventTime)
                .append("], decoderName = [").append(decoderName).append("], initializationDurationMs = [")
                .append(initializationDurationMs).append("]");
    }

    @Override
    public void onAudioInputFormatChanged(EventTime eventTime, Format format) {
        new StringBuilder("onAudioInputFormatChanged() called with: eventTime = [").append(eventTime)
                .append("], format = [").append(format).append("]");
    }

    /**
     * Records the three values exactly as the player reports them; nothing is averaged or derived
     * here. For example, a report of 250 ms, 500000 bytes and an estimate of 16000000 yields the
     * entries 250, 500000 and 16000000, in that order, between the position entries and the
     * event-time entries.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs,
                                    long totalBytesLoaded, long bitrateEstimate) {
        String eventName = "BANDWIDTH_ESTIMATE";

        // The returned list is appended to in place, so positionParams must hand back a mutable
        // list.
        ArrayList<Event.EventParam> params = VideoEventParams.positionParams(mVideoTest);

        params.add(new Event.EventParam(totalLoadTimeMs, "TOTAL_LOAD_TIME_MS"));
        params.add(new Event.EventParam(totalBytesLoaded, "TOTAL_BYTES_LOADED"));
        params.add(new Event.EventParam(bitrateEstimate, "BITRATE_ESTIMATE"));

        // Placing the event-time entries last keeps the position entries first and the
        // event-specific values in the middle, matching the layout of the other handlers.
        params.addAll(mVideoTest.eventTimeParams(eventTime));

        mVideoTest.addEvent(eventName, params);
    }

    /**
     * Acts only when the track type equals C.TRACK_TYPE_VIDEO. A call with C.TRACK_TYPE_AUDIO or
     * any other type fails the check and records nothing. The event name is DECODER_INITIALIZED,
     * which differs from the VIDEO_DECODER_INITIALIZED that onVideoDecoderInitialized records.
     */
    @Override
    public void onDecoderInitialized(EventTime eventTime, int trackType, String decoderName, long initializationDurationMs) {
        if (trackType == C.TRACK_TYPE_VIDEO) {
            String eventName = "DECODER_INITIALIZED";

            ArrayList<Event.EventParam> params = VideoEventParams.positionParams(mVideoTest);

            params.add(new Event.EventParam(decoderName, "DECODER_NAME"));
            params.add(new Event.EventParam(initializationDurationMs,
                    "INITIALIZATION_DURATION_MS"));

            params.addAll(mVideoTest.eventTimeParams(eventTime));

            mVideoTest.addEvent(eventName, params);
        }
    }

    /**
     * Uses the same video-only filter as onDecoderInitialized. When the filter passes, the
     * format's fields are expanded by the static VideoPlayerController.formatParams rather than
     * stored as one object.
     */
    @Override
    public void onDecoderInputFormatChanged(EventTime eventTime, int trackType, Format format) {
        Objects.toString(format);

        if (trackType == C.TRACK_TYPE_VIDEO) {
            String eventName = "DECODER_INPUT_FORMAT_CHANGED";

            ArrayList<Event.EventParam> params = VideoEventParams.positionParams(mVideoTest);

            // formatParams is static, so the expansion does not depend on the controller's state.
            // Only the position and event-time entries come from mVideoTest.
            List<Event.EventParam> formatParams = VideoPlayerController.formatParams(format);
            params.addAll(formatParams);

            params.addAll(mVideoTest.eventTimeParams(eventTime));

            mVideoTest.addEvent(eventName, params);
        }
    }

    /**
     * This MediaLoadData overload records no event here. It hands the data to the controller's
     * downstreamFormatChanged, whereas the t_2 overload below builds a DOWNSTREAM_FORMAT_CHANGED
     * event itself.
     */
    public void onDownstreamFormatChanged(EventTime eventTime, MediaSourceEventListener.MediaLoadData mediaLoadData) {
        new StringBuilder("onDownstreamFormatChanged() called with: eventTime = [").append(eventTime)
                .append("], mediaLoadData = [").append(mediaLoadData).append("]");

        mVideoTest.downstreamFormatChanged(eventTime, mediaLoadData);
    }

    @Override
    public void onDrmSessionAcquired(EventTime eventTime) {
        new StringBuilder("onDrmSessionAcquired() called with: eventTime = [").append(eventTime.a).append("]");
    }

    /**
     * Each report becomes its own event holding that report's count. Counts are not accumulated
     * across calls here, so a total over a session has to be summed from the sequence of recorded
     * events.
     */
    @Override
    public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {
        String eventName = "DROPPED_VIDEO_FRAMES";

        ArrayList<Event.EventParam> params = VideoEventParams.positionParams(mVideoTest);

        params.add(new Event.EventParam(droppedFrames, "DROPPED_FRAMES"));

        params.addAll(mVideoTest.eventTimeParams(eventTime));

        mVideoTest.addEvent(eventName, params);
    }

    /**
     * Playing-state changes are not logged through addEvent in this class. Both the event time and
     * the flag go to the controller's playingChanged, which decides what to do with them.
     */
    @Override
    public void onIsPlayingChanged(EventTime eventTime, boolean isPlaying) {
        new StringBuilder("onIsPlayingChanged() called with: eventTime = [").append(eventTime.a)
                .append("], isPlaying = [").append(isPlaying).append("]");

        mVideoTest.playingChanged(eventTime, isPlaying);
    }

    /**
     * In this MediaSourceEventListener overload there is no separate eventTimeParams call.
     * eventTime is handed to legacyLoadEventParams instead, so any event-time entries come from
     * that helper. The q_2/t_2 overload records the same LOAD_CANCELED name, so consumers cannot
     * tell the two apart by name.
     */
    public void onLoadCanceled(EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo,
            MediaSourceEventListener.MediaLoadData mediaLoadData) {
        Objects.toString(eventTime);
        Objects.toString(loadEventInfo);
        Objects.toString(mediaLoadData);

        String eventName = "LOAD_CANCELED";

        ArrayList<Event.EventParam> params = VideoEventParams.positionParams(mVideoTest);

        // The helper's entries go after the position entries. For load events they form the whole
        // tail of the list.
        List<Event.EventParam> loadParams = mVideoTest.legacyLoadEventParams(eventTime, loadEventInfo,
                mediaLoadData);
        params.addAll(loadParams);

        mVideoTest.addEvent(eventName, params);
    }

    /**
     * Built the same way as the other legacy load handlers. If the player invoked both this
     * overload and the q_2/t_2 one for a single load, two LOAD_COMPLETED events would be recorded.
     */
    public void onLoadCompleted(EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo,
            MediaSourceEventListener.MediaLoadData mediaLoadData) {
        Objects.toString(eventTime);
        Objects.toString(loadEventInfo);
        Objects.toString(mediaLoadData);

        String eventName = "LOAD_COMPLETED";

        ArrayList<Event.EventParam> params = VideoEventParams.positionParams(mVideoTest);

        List<Event.EventParam> loadParams = mVideoTest.legacyLoadEventParams(eventTime, loadEventInfo,
                mediaLoadData);
        params.addAll(loadParams);

        mVideoTest.addEvent(eventName, params);
    }

    /**
     * Of the legacy load handlers, only this one adds entries after the helper's output. The
     * exception object and the canceled flag become the last two parameters.
     */
    public void onLoadError(EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo,
            MediaSourceEventListener.MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        Objects.toString(eventTime);
        Objects.toString(loadEventInfo);
        Objects.toString(mediaLoadData);
        Objects.toString(error);

        String eventName = "LOAD_ERROR";

        ArrayList<Event.EventParam> params = VideoEventParams.positionParams(mVideoTest);

        List<Event.EventParam> loadParams = mVideoTest.legacyLoadEventParams(eventTime, loadEventInfo,
                mediaLoadData);
        params.addAll(loadParams);

        // The IOException itself is stored, not its message. How it is rendered is left to
        // Event.EventParam and later consumers.
        params.add(new Event.EventParam(error, "EXCEPTION"));
        params.add(new Event.EventParam(wasCanceled, "CANCELED"));

        mVideoTest.addEvent(eventName, params);
    }

    /**
     * The last of the four legacy load handlers. Its only distinguishing entry is the LOAD_STARTED
     * name.
     */
    public void onLoadStarted(EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo,
            MediaSourceEventListener.MediaLoadData mediaLoadData) {
        Objects.toString(eventTime);
        Objects.toString(loadEventInfo);
        Objects.toString(mediaLoadData);

        String eventName = "LOAD_STARTED";

        ArrayList<Event.EventParam> params = VideoEventParams.positionParams(mVideoTest);

        List<Event.EventParam> loadParams = mVideoTest.legacyLoadEventParams(eventTime, loadEventInfo,
                mediaLoadData);
        params.addAll(loadParams);

        mVideoTest.addEvent(eventName, params);
    }

    /**
     * Records LOADING_CHANGED with the raw flag. The newer onIsLoadingChanged callback does not
     * reach this method; it goes to g2.b_2.H instead.
     */
    @Override
    public void onLoadingChanged(EventTime eventTime, boolean isLoading) {
        String eventName = "LOADING_CHANGED";

        ArrayList<Event.EventParam> params = VideoEventParams.positionParams(mVideoTest);

        params.add(new Event.EventParam(isLoading, "IS_LOADING"));

        params.addAll(mVideoTest.eventTimeParams(eventTime));

        mVideoTest.addEvent(eventName, params);
    }

    /**
     * The state int is stored as received, with no mapping to a name.
     */
    @Override
    public void onPlaybackStateChanged(EventTime eventTime, int state) {
        Objects.toString(eventTime);

        String eventName = "PLAYBACK_STATE_CHANGED";

        ArrayList<Event.EventParam> params = VideoEventParams.positionParams(mVideoTest);

        params.add(new Event.EventParam(state, "STATE"));

        params.addAll(mVideoTest.eventTimeParams(eventTime));

        mVideoTest.addEvent(eventName, params);
    }

    @Override
    public void onPlayerError(EventTime eventTime, PlaybackException error) {
        new StringBuilder("onPlayerError() called with: eventTime = [").append(eventTime.a)
                .append("], error = [").append(error).append("]");

        mVideoTest.playerError(eventTime, error.c);
    }

    /**
     * Shares the STATE label with PLAYBACK_STATE_CHANGED but uses a different event name.
     * Consumers therefore distinguish the two by name. playWhenReady is not part of the
     * parameters.
     */
    @Override
    public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
        String eventName = "PLAYER_STATE_CHANGED";

        ArrayList<Event.EventParam> params = VideoEventParams.positionParams(mVideoTest);

        params.add(new Event.EventParam(playbackState, "STATE"));

        params.addAll(mVideoTest.eventTimeParams(eventTime));

        mVideoTest.addEvent(eventName, params);
    }

    /**
     * This two-argument overload is the one that records POSITION_DISCONTINUITY, storing the
     * reason as a raw int. The four-argument overload with old and new PositionInfo delegates to
     * g2.b_2.c0 instead.
     */
    @Override
    public void onPositionDiscontinuity(EventTime eventTime, int reason) {
        String eventName = "POSITION_DISCONTINUITY";

        ArrayList<Event.EventParam> params = VideoEventParams.positionParams(mVideoTest);

        params.add(new Event.EventParam(reason, "REASON"));

        params.addAll(mVideoTest.eventTimeParams(eventTime));

        mVideoTest.addEvent(eventName, params);
    }

    /**
     * This event skips VideoEventParams.positionParams: its parameter list is exactly what eventTimeParams returns, with
     * nothing added. The Surface is not recorded.
     */
    public void onRenderedFirstFrame(EventTime eventTime, Surface surface) {
        Objects.toString(surface);

        String eventName = "RENDERED_FIRST_FRAME";

        mVideoTest.addEvent(eventName, mVideoTest.eventTimeParams(eventTime));
    }

    public void onTracksChanged(EventTime eventTime, q0_2 trackGroups, TrackSelectionArray trackSelections) {
        new StringBuilder("onTracksChanged() called with: eventTime = [").append(eventTime.a)
                .append("], trackGroups = [").append(trackGroups).append("], trackSelections = [")
                .append(trackSelections).append("]");
    }

    /**
     * Records every call under VIDEO_DECODER_INITIALIZED without a track-type check, since the
     * callback itself is video-specific. The four-argument overload records nothing here and
     * delegates to g2.b_2.s0.
     */
    @Override
    public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializationDurationMs) {
        Objects.toString(eventTime);

        String eventName = "VIDEO_DECODER_INITIALIZED";

        ArrayList<Event.EventParam> params = VideoEventParams.positionParams(mVideoTest);

        params.add(new Event.EventParam(decoderName, "DECODER_NAME"));
        params.add(new Event.EventParam(initializationDurationMs, "INITIALIZATION_DURATION_MS"));

        params.addAll(mVideoTest.eventTimeParams(eventTime));

        mVideoTest.addEvent(eventName, params);
    }

    /**
     * Both values are stored raw, with no division. For example, a total of 120000 µs over 60
     * frames yields the entries 120000 and 60, from which a reader can derive an average offset of
     * 2000 µs per frame.
     */
    @Override
    public void onVideoFrameProcessingOffset(EventTime eventTime, long totalProcessingOffsetUs, int frameCount) {
        Objects.toString(eventTime);

        String eventName = "VIDEO_FRAME_PROCESSING_OFFSET";

        ArrayList<Event.EventParam> params = VideoEventParams.positionParams(mVideoTest);

        params.add(new Event.EventParam(totalProcessingOffsetUs, "TOTAL_PROCESSING_OFFSET_US"));
        params.add(new Event.EventParam(frameCount, "FRAME_COUNT"));

        params.addAll(mVideoTest.eventTimeParams(eventTime));

        mVideoTest.addEvent(eventName, params);
    }

    /**
     * Uses the same formatParams expansion as DECODER_INPUT_FORMAT_CHANGED but with no track-type
     * filter. A single video format change reported through both callbacks therefore produces two
     * events with identical format entries.
     */
    @Override
    public void onVideoInputFormatChanged(EventTime eventTime, Format format) {
        Objects.toString(eventTime);
        Objects.toString(format);

        String eventName = "VIDEO_INPUT_FORMAT_CHANGED";

        ArrayList<Event.EventParam> params = VideoEventParams.positionParams(mVideoTest);

        List<Event.EventParam> formatParams = VideoPlayerController.formatParams(format);
        params.addAll(formatParams);

        params.addAll(mVideoTest.eventTimeParams(eventTime));

        mVideoTest.addEvent(eventName, params);
    }

    /**
     * Only width and height reach the controller's videoSizeChanged; the rotation and pixel ratio
     * go nowhere else. The a4.t_2 overload delegates to g2.b_2.A0 and does not call
     * videoSizeChanged.
     */
    @Override
    public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        new StringBuilder("onVideoSizeChanged() called with: eventTime = [").append(eventTime.a)
                .append("], width = [").append(width).append("], height = [").append(height)
                .append("], unappliedRotationDegrees = [").append(unappliedRotationDegrees)
                .append("], pixelWidthHeightRatio = [").append(pixelWidthHeightRatio).append("]");

        mVideoTest.videoSizeChanged(width, height);
    }

    /**
     * Unlike the MediaLoadData overload, this one records its own event rather than calling the
     * controller's downstreamFormatChanged. The format entries come first, then the three labeled
     * fields, then the event-time entries.
     */
    @Override
    public void onDownstreamFormatChanged(EventTime eventTime, t_2 mediaLoadData) {
        Objects.toString(eventTime);
        Objects.toString(mediaLoadData);

        String eventName = "DOWNSTREAM_FORMAT_CHANGED";
        ArrayList<Event.EventParam> params = VideoEventParams.positionParams(mVideoTest);
        // Field c is passed to formatParams, which takes a Format. Its entries therefore precede
        // the TRACK_TYPE, MEDIA_START_TIME_MS and MEDIA_END_TIME_MS entries read from b, f and g.
        List<Event.EventParam> formatParams = VideoPlayerController.formatParams(mediaLoadData.c);
        params.addAll(formatParams);
        params.add(new Event.EventParam(mediaLoadData.b, "TRACK_TYPE"));
        params.add(new Event.EventParam(mediaLoadData.f, "MEDIA_START_TIME_MS"));
        params.add(new Event.EventParam(mediaLoadData.g, "MEDIA_END_TIME_MS"));
        params.addAll(mVideoTest.eventTimeParams(eventTime));
        mVideoTest.addEvent(eventName, params);
    }

    /**
     * Passes the literal 1 to playerError whatever error is given. The PlaybackException overload
     * above instead passes that exception's field c.
     */
    public void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
        new StringBuilder("onPlayerError() called with: eventTime = [").append(eventTime.a)
                .append("], error = [").append(error).append("]");

        mVideoTest.playerError(eventTime, 1);
    }

    /**
     * The q_2/t_2 form of the load handlers. It uses loadEventParams rather than
     * legacyLoadEventParams, and the event-time entries likewise come from that helper.
     */
    @Override
    public void onLoadCanceled(EventTime eventTime, q_2 loadEventInfo, t_2 mediaLoadData) {
        Objects.toString(eventTime);
        Objects.toString(loadEventInfo);
        Objects.toString(mediaLoadData);

        String eventName = "LOAD_CANCELED";

        ArrayList<Event.EventParam> params = VideoEventParams.positionParams(mVideoTest);
        List<Event.EventParam> loadParams = mVideoTest.loadEventParams(eventTime, loadEventInfo, mediaLoadData);
        params.addAll(loadParams);
        mVideoTest.addEvent(eventName, params);
    }

    /**
     * Same layout as the other q_2/t_2 load handlers: the position entries followed by the
     * loadEventParams output.
     */
    @Override
    public void onLoadCompleted(EventTime eventTime, q_2 loadEventInfo, t_2 mediaLoadData) {
        Objects.toString(eventTime);
        Objects.toString(loadEventInfo);
        Objects.toString(mediaLoadData);

        String eventName = "LOAD_COMPLETED";

        ArrayList<Event.EventParam> params = VideoEventParams.positionParams(mVideoTest);
        List<Event.EventParam> loadParams = mVideoTest.loadEventParams(eventTime, loadEventInfo, mediaLoadData);
        params.addAll(loadParams);
        mVideoTest.addEvent(eventName, params);
    }

    /**
     * Records LOAD_STARTED from loadEventParams. The event name matches the legacy overload's, so
     * the parameter entries are the only way to tell the two forms apart.
     */
    @Override
    public void onLoadStarted(EventTime eventTime, q_2 loadEventInfo, t_2 mediaLoadData) {
        Objects.toString(eventTime);
        Objects.toString(loadEventInfo);
        Objects.toString(mediaLoadData);

        String eventName = "LOAD_STARTED";

        ArrayList<Event.EventParam> params = VideoEventParams.positionParams(mVideoTest);
        List<Event.EventParam> loadParams = mVideoTest.loadEventParams(eventTime, loadEventInfo, mediaLoadData);
        params.addAll(loadParams);
        mVideoTest.addEvent(eventName, params);
    }

    /**
     * As in the legacy overload, the exception and canceled flag are appended after the helper's
     * entries, so they are the last two parameters.
     */
    @Override
    public void onLoadError(EventTime eventTime, q_2 loadEventInfo, t_2 mediaLoadData, IOException error, boolean wasCanceled) {
        Objects.toString(eventTime);
        Objects.toString(loadEventInfo);
        Objects.toString(mediaLoadData);
        Objects.toString(error);

        String eventName = "LOAD_ERROR";

        ArrayList<Event.EventParam> params = VideoEventParams.positionParams(mVideoTest);
        List<Event.EventParam> loadParams = mVideoTest.loadEventParams(eventTime, loadEventInfo, mediaLoadData);
        params.addAll(loadParams);

        params.add(new Event.EventParam(error, "EXCEPTION"));
        params.add(new Event.EventParam(wasCanceled, "CANCELED"));

        mVideoTest.addEvent(eventName, params);
    }

    @Override
    public void onAudioAttributesChanged(EventTime eventTime, d_2 audioAttributes) {
        new StringBuilder("onAudioAttributesChanged() called with: eventTime = [").append(eventTime.a)
                .append("], audioAttributes = [").append(audioAttributes).append("]");
    }

    /**
     * Declared final, so a subclass cannot take over this callback. It passes this listener, the
     * event time and the error unchanged to g2.b_2.b, and records nothing here.
     */
    @Override
    public final void onAudioCodecError(EventTime eventTime, Exception audioCodecError) {
        g2.b_2.b(this, eventTime, audioCodecError);
    }

    /**
     * The four-argument form is delegated to g2.b_2.d. Only the three-argument overload above is a
     * method of this class that handles audio decoder initialization without delegating.
     */
    @Override
    public final void onAudioDecoderInitialized(EventTime eventTime, String decoderName,
            long initializedTimestampMs, long initializationDurationMs) {
        g2.b_2.d(this, eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
    }

    @Override
    public final void onAudioDecoderReleased(EventTime eventTime, String decoderName) {
        g2.b_2.e(this, eventTime, decoderName);
    }

    @Override
    public void onAudioDisabled(EventTime eventTime, e_2 counters) {
        new StringBuilder("onAudioDisabled() called with: eventTime = [").append(eventTime)
                .append("], counters = [").append(counters).append("]");
    }

    @Override
    public void onAudioEnabled(EventTime eventTime, e_2 counters) {
        new StringBuilder("onAudioEnabled() called with: eventTime = [").append(eventTime)
                .append("], counters = [").append(counters).append("]");
    }

    @Override
    public final void onAudioInputFormatChanged(EventTime eventTime, Format format, i_2 decoderReuseEvaluation) {
        g2.b_2.i(this, eventTime, format, decoderReuseEvaluation);
    }

    @Override
    public void onAudioPositionAdvancing(EventTime eventTime, long playoutStartSystemTimeMs) {
        new StringBuilder("onAudioPositionAdvancing() called with: eventTime = [").append(eventTime)
                .append("], playoutStartSystemTimeMs = [").append(playoutStartSystemTimeMs).append("]");
    }

    public void onAudioSessionId(EventTime eventTime, int audioSessionId) {
        new StringBuilder("onAudioSessionId() called with: eventTime = [").append(eventTime.a)
                .append("], audioSessionId = [").append(audioSessionId).append("]");
    }

    /**
     * The Changed callback is delegated to g2.b_2.k. The onAudioSessionId method above is a
     * separate method that this delegation does not reach.
     */
    @Override
    public final void onAudioSessionIdChanged(EventTime eventTime, int audioSessionId) {
        g2.b_2.k(this, eventTime, audioSessionId);
    }

    @Override
    public final void onAudioSinkError(EventTime eventTime, Exception audioSinkError) {
        g2.b_2.l(this, eventTime, audioSinkError);
    }

    @Override
    public void onAudioUnderrun(EventTime eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        new StringBuilder("onAudioUnderrun() called with: eventTime = [").append(eventTime.a)
                .append("], bufferSize = [").append(bufferSize).append("], bufferSizeMs = [").append(bufferSizeMs)
                .append("], elapsedSinceLastFeedMs = [").append(elapsedSinceLastFeedMs).append("]");
    }

    /**
     * Passes the Player.Commands object through to g2.b_2.n unchanged, along with this listener
     * and the event time.
     */
    @Override
    public final void onAvailableCommandsChanged(EventTime eventTime, Player.Commands availableCommands) {
        g2.b_2.n(this, eventTime, availableCommands);
    }

    /**
     * Two onCues overloads exist, one taking a raw List and one taking c_2. Each forwards to its
     * own g2.b_2 method, p or q.
     */
    @Override
    public final void onCues(EventTime eventTime, List cues) {
        g2.b_2.p(this, eventTime, cues);
    }

    @Override
    public final void onCues(EventTime eventTime, c_2 cueGroup) {
        g2.b_2.q(this, eventTime, cueGroup);
    }

    @Override
    public void onDecoderDisabled(EventTime eventTime, int trackType, e_2 decoderCounters) {
        new StringBuilder("onDecoderDisabled() called with: eventTime = [").append(eventTime.a)
                .append("], trackType = [").append(trackType).append("], decoderCounters = [")
                .append(decoderCounters).append("]");
    }

    @Override
    public void onDecoderEnabled(EventTime eventTime, int trackType, e_2 decoderCounters) {
        new StringBuilder("onDecoderEnabled() called with: eventTime = [").append(eventTime.a)
                .append("], trackType = [").append(trackType).append("], decoderCounters = [")
                .append(decoderCounters).append("]");
    }

    /**
     * Device info and volume changes are delegated to g2.b_2.v and g2.b_2.w and are not written to
     * the controller's event log here.
     */
    @Override
    public final void onDeviceInfoChanged(EventTime eventTime, DeviceInfo deviceInfo) {
        g2.b_2.v(this, eventTime, deviceInfo);
    }

    @Override
    public final void onDeviceVolumeChanged(EventTime eventTime, int volume, boolean muted) {
        g2.b_2.w(this, eventTime, volume, muted);
    }

    @Override
    public void onDrmKeysLoaded(EventTime eventTime) {
        new StringBuilder("onDrmKeysLoaded() called with: eventTime = [").append(eventTime.a).append("]");
    }

    @Override
    public void onDrmKeysRemoved(EventTime eventTime) {
        new StringBuilder("onDrmKeysRemoved() called with: eventTime = [").append(eventTime.a).append("]");
    }

    @Override
    public void onDrmKeysRestored(EventTime eventTime) {
        new StringBuilder("onDrmKeysRestored() called with: eventTime = [").append(eventTime.a).append("]");
    }

    /**
     * The state-carrying overload goes to g2.b_2.C. The single-argument onDrmSessionAcquired above
     * is a different method.
     */
    @Override
    public final void onDrmSessionAcquired(EventTime eventTime, int state) {
        g2.b_2.C(this, eventTime, state);
    }

    @Override
    public void onDrmSessionManagerError(EventTime eventTime, Exception error) {
        new StringBuilder("onDrmSessionManagerError() called with: eventTime = [").append(eventTime.a)
                .append("], error = [").append(error).append("]");
    }

    @Override
    public void onDrmSessionReleased(EventTime eventTime) {
        new StringBuilder("onDrmSessionReleased() called with: eventTime = [").append(eventTime.a).append("]");
    }

    /**
     * The only callback here without an EventTime. The Player and the Events set are handed to
     * g2.b_2.G as received.
     */
    @Override
    public final void onEvents(Player player, Events events) {
        g2.b_2.G(this, player, events);
    }

    /**
     * Distinct from onLoadingChanged, which records LOADING_CHANGED. This callback only delegates
     * to g2.b_2.H.
     */
    @Override
    public final void onIsLoadingChanged(EventTime eventTime, boolean isLoading) {
        g2.b_2.H(this, eventTime, isLoading);
    }

    @Override
    public final void onMaxSeekToPreviousPositionChanged(EventTime eventTime, long maxSeekToPreviousPositionMs) {
        g2.b_2.O(this, eventTime, maxSeekToPreviousPositionMs);
    }

    @Override
    public final void onMediaItemTransition(EventTime eventTime, MediaItem mediaItem, int reason) {
        g2.b_2.P(this, eventTime, mediaItem, reason);
    }

    @Override
    public final void onMediaMetadataChanged(EventTime eventTime, MediaMetadata mediaMetadata) {
        g2.b_2.Q(this, eventTime, mediaMetadata);
    }

    public void onMediaPeriodCreated(EventTime eventTime) {
        new StringBuilder("onMediaPeriodCreated() called with: eventTime = [").append(eventTime.a).append("]");
    }

    public void onMediaPeriodReleased(EventTime eventTime) {
        new StringBuilder("onMediaPeriodReleased() called with: eventTime = [").append(eventTime.a).append("]");
    }

    @Override
    public void onMetadata(EventTime eventTime, x2.a_2 metadata) {
        new StringBuilder("onMetadata() called with: eventTime = [").append(eventTime.a)
                .append("], metadata = [").append(metadata.toString()).append("]");
    }

    @Override
    public void onPlayWhenReadyChanged(EventTime eventTime, boolean playWhenReady, int reason) {
        new StringBuilder("onPlayWhenReadyChanged() called with: eventTime = [").append(eventTime)
                .append("], playWhenReady = [").append(playWhenReady).append("], reason = [").append(reason)
                .append("]");
    }

    @Override
    public void onPlaybackParametersChanged(EventTime eventTime, PlaybackParameters playbackParameters) {
        new StringBuilder("onPlaybackParametersChanged() called with: eventTime = [").append(eventTime.a)
                .append("], playbackParameters = [").append(playbackParameters).append("]");
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(EventTime eventTime, int playbackSuppressionReason) {
        new StringBuilder("onPlaybackSuppressionReasonChanged() called with: eventTime = [").append(eventTime.a)
                .append("], playbackSuppressionReason = [").append(playbackSuppressionReason).append("]");
    }

    /**
     * Error changes are delegated to g2.b_2.X. The controller's playerError is reached only from
     * the two onPlayerError overloads.
     */
    @Override
    public final void onPlayerErrorChanged(EventTime eventTime, PlaybackException error) {
        g2.b_2.X(this, eventTime, error);
    }

    /**
     * Release is passed to g2.b_2.Y. The controller is not called here, so no release is reported
     * to it through this listener.
     */
    @Override
    public final void onPlayerReleased(EventTime eventTime) {
        g2.b_2.Y(this, eventTime);
    }

    @Override
    public final void onPlaylistMetadataChanged(EventTime eventTime, MediaMetadata playlistMetadata) {
        g2.b_2.a0(this, eventTime, playlistMetadata);
    }

    @Override
    public final void onPositionDiscontinuity(EventTime eventTime, Player.PositionInfo oldPosition,
            Player.PositionInfo newPosition, int reason) {
        g2.b_2.c0(this, eventTime, oldPosition, newPosition, reason);
    }

    public void onReadingStarted(EventTime eventTime) {
        new StringBuilder("onReadingStarted() called with: eventTime = [").append(eventTime.a).append("]");
    }

    /**
     * RENDERED_FIRST_FRAME is recorded only by the Surface overload. This Object-and-time overload
     * delegates to g2.b_2.d0 with renderTimeMs unchanged.
     */
    @Override
    public final void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {
        g2.b_2.d0(this, eventTime, output, renderTimeMs);
    }

    @Override
    public void onRepeatModeChanged(EventTime eventTime, int repeatMode) {
        new StringBuilder("onRepeatModeChanged() called with: eventTime = [").append(eventTime.a)
                .append("], repeatMode = [").append(repeatMode).append("]");
    }

    @Override
    public final void onSeekBackIncrementChanged(EventTime eventTime, long seekBackIncrementMs) {
        g2.b_2.f0(this, eventTime, seekBackIncrementMs);
    }

    @Override
    public final void onSeekForwardIncrementChanged(EventTime eventTime, long seekForwardIncrementMs) {
        g2.b_2.g0(this, eventTime, seekForwardIncrementMs);
    }

    @Override
    public void onSeekProcessed(EventTime eventTime) {
        new StringBuilder("onSeekProcessed() called with: eventTime = [").append(eventTime.a).append("]");
    }

    @Override
    public void onSeekStarted(EventTime eventTime) {
        new StringBuilder("onSeekStarted() called with: eventTime = [").append(eventTime.a).append("]");
    }

    @Override
    public void onShuffleModeChanged(EventTime eventTime, boolean shuffleModeEnabled) {
        new StringBuilder("onShuffleModeChanged() called with: eventTime = [").append(eventTime.a)
                .append("], shuffleModeEnabled = [").append(shuffleModeEnabled).append("]");
    }

    @Override
    public void onSkipSilenceEnabledChanged(EventTime eventTime, boolean skipSilenceEnabled) {
        new StringBuilder("onSkipSilenceEnabledChanged() called with: eventTime = [").append(eventTime)
                .append("], skipSilenceEnabled = [").append(skipSilenceEnabled).append("]");
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onSurfaceSizeChanged(EventTime eventTime, int width, int height) {
        new StringBuilder("onSurfaceSizeChanged() called with: eventTime = [").append(eventTime.a)
                .append("], width = [").append(width).append("], height = [").append(height).append("]");
    }

    @Override
    public void onTimelineChanged(EventTime eventTime, int reason) {
        new StringBuilder("onTimelineChanged() called with: eventTime = [").append(eventTime.a)
                .append("], reason = [").append(reason).append("]");
    }

    @Override
    public final void onTrackSelectionParametersChanged(EventTime eventTime,
            TrackSelectionParameters trackSelectionParameters) {
        g2.b_2.n0(this, eventTime, trackSelectionParameters);
    }

    /**
     * The Tracks overload delegates to g2.b_2.o0. The q0_2 overload above calls neither the
     * controller nor g2.b_2.
     */
    @Override
    public final void onTracksChanged(EventTime eventTime, Tracks tracks) {
        g2.b_2.o0(this, eventTime, tracks);
    }

    /**
     * Receives the same t_2 type that the load and downstream-format handlers read, but records
     * nothing here and passes it to g2.b_2.p0.
     */
    @Override
    public final void onUpstreamDiscarded(EventTime eventTime, t_2 mediaLoadData) {
        g2.b_2.p0(this, eventTime, mediaLoadData);
    }

    @Override
    public final void onVideoCodecError(EventTime eventTime, Exception videoCodecError) {
        g2.b_2.q0(this, eventTime, videoCodecError);
    }

    /**
     * VIDEO_DECODER_INITIALIZED is recorded only by the three-argument overload. This
     * four-argument form, which also carries initializedTimestampMs, goes to g2.b_2.s0.
     */
    @Override
    public final void onVideoDecoderInitialized(EventTime eventTime, String decoderName,
            long initializedTimestampMs, long initializationDurationMs) {
        g2.b_2.s0(this, eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
    }

    @Override
    public final void onVideoDecoderReleased(EventTime eventTime, String decoderName) {
        g2.b_2.t0(this, eventTime, decoderName);
    }

    @Override
    public void onVideoDisabled(EventTime eventTime, e_2 counters) {
        new StringBuilder("onVideoDisabled() called with: eventTime = [").append(eventTime)
                .append("], counters = [").append(counters).append("]");
    }

    @Override
    public void onVideoEnabled(EventTime eventTime, e_2 counters) {
        new StringBuilder("onVideoEnabled() called with: eventTime = [").append(eventTime)
                .append("], counters = [").append(counters).append("]");
    }

    /**
     * The format here comes with an i_2 evaluation and is passed to g2.b_2.y0.
     * VIDEO_INPUT_FORMAT_CHANGED comes only from the two-argument overload.
     */
    @Override
    public final void onVideoInputFormatChanged(EventTime eventTime, Format format, i_2 decoderReuseEvaluation) {
        g2.b_2.y0(this, eventTime, format, decoderReuseEvaluation);
    }

    /**
     * The a4.t_2 size object goes to g2.b_2.A0. Controller size updates come only from the int
     * overload, which supplies width and height.
     */
    @Override
    public final void onVideoSizeChanged(EventTime eventTime, a4.t_2 videoSize) {
        g2.b_2.A0(this, eventTime, videoSize);
    }

    @Override
    public void onVolumeChanged(EventTime eventTime, float volume) {
        new StringBuilder("onVolumeChanged() called with: eventTime = [").append(eventTime.a)
                .append("], volume = [").append(volume).append("]");
    }

}
