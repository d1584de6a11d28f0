/*
 * Plays a DASH or HLS stream silently through ExoPlayer and records playback quality measurements,
 * adjusting to whichever library version is present at run time. The constructor probes the
 * library and stores a version level. startVideoTest uses that level to build the player, track
 * selector, bandwidth meter, media source and analytics listener. The listener's callbacks feed
 * the process methods, which collect code segments, media segments, stream errors, server
 * addresses and buffering events into shared fields. The StallDetector polls the position every
 * 500 ms once playback is ready. Reaching idle or ended folds the collected data into totals and
 * calls releasePlayer, which reports the final status.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

import h3.MediaSource;
import h3.t_2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import z3.g0_2;

class TTQoSExoPlayer extends TTQoSVideoPlayer {

    /**
     * StreamError type recorded by processOnLoadCancelled.
     */
    private static final String CANCELLED = "CANCELLED";
    private static final String EXOPLAYER_DEFAULT_TRACK_SELECTOR_CLASS_NAME = "com.google.android.exoplayer2.trackselection.DefaultTrackSelector";
    private static final String EXOPLAYER_POST_2_13_X_TRACK_SELECTION_FACTORY = "com.google.android.exoplayer2.trackselection.ExoTrackSelection$Factory";

    /**
     * StreamError type recorded by processOnLoadError.
     */
    private static final String IO_ERROR = "IO_ERROR";

    /**
     * Created in startVideoTest and set back to null in releasePlayer; the StallDetector and
     * stopPlaybackIfVideoLengthExceeded check it for null before using it.
     */
    private SimpleExoPlayer player;
    /**
     * Media start time of the first qualifying load. It is assigned only while mediaSegment is
     * still null, which happens once, and every later TUMediaSegments receives the same value.
     */
    private long initialPlaybackPosition = 0;
    /**
     * Keeps the default error code until a bandwidth estimate replaces it; processOnLoadCompleted
     * treats any negative value as not yet measured.
     */
    private double initialEstimatedLinkSpeed = T_StaticDefaultValues.getDefaultErrorCode();
    /**
     * Starts at the default error code. processOnLoadCompleted turns a negative value into 0
     * before incrementing, so the first completed media load makes it 1.
     */
    private int mediaSegmentCount = T_StaticDefaultValues.getDefaultErrorCode();
    /**
     * Recounted from zero by the idle/ended handler, so it holds the default error code until the
     * test has finished.
     */
    private int qualityDowngradeCount = T_StaticDefaultValues.getDefaultErrorCode();
    /**
     * Checked with <= before each increment, so up to limit + 1 errors and cancellations are
     * recorded; a limit of 3 admits 4 entries.
     */
    private final int streamErrorLimit;

    /**
     * Raised by a completed media load while no link speed is known, and cleared by the next
     * bandwidth estimate, so that exactly that one estimate is captured.
     */
    private boolean collectInitialEstimatedLinkSpeed = false;
    /**
     * Position at which a live test was stopped for reaching its length; the idle handler closes
     * the last code segment with it instead of the event position.
     */
    private long lastPlaybackPosition = 0L;
    /**
     * Offset subtracted from live positions, captured at the first ready state. Before that it
     * holds the default error code, and getCurrentPlaybackPosition maps any negative offset to a
     * position of 0.
     */
    private long relativePlaybackPositionForLiveStream = T_StaticDefaultValues.getDefaultErrorCode();

    private final String manifest;
    private final boolean isLive;
    private final boolean isHLS;

    private int streamErrorCounter = 0;
    /**
     * Appended from a background thread in processOnLoadCompleted; consecutive entries with the
     * same IP address are collapsed into one.
     */
    private List<MediaSegmentAddress> videoServers = new ArrayList<>();
    /**
     * One entry per counted cancellation or load error; its size is what getStreamErrorCount
     * reports.
     */
    private List<StreamError> streamErrors = new ArrayList<>();
    /**
     * Finished media segments: the open one is pushed here when the format changes and again when
     * the player goes idle or ends.
     */
    private List<TUMediaSegments> mediaSegmentList = new ArrayList<>();
    /**
     * One TUCodeSegment per qualifying downstream format change; the last one's watched duration
     * is updated when the next one arrives and at the end of the test.
     */
    private List<TUCodeSegment> codeSegmentList = new ArrayList<>();
    /**
     * Open media segment gathering loads of one format; null only until the first qualifying load
     * starts.
     */
    private TUMediaSegments mediaSegment = null;
    private StallDetector stallDetector = null;
    /**
     * Scratch object filled in place by Timeline.getPeriod on each call to
     * getCurrentPlaybackPosition, so no Period is allocated per call.
     */
    Timeline.Period period = new Timeline.Period();

    /**
     * Kept so releasePlayer can detach the listener before stopping the player; stays null if
     * startVideoTest fails before choosing one.
     */
    private AnalyticsListener analyticsListener = null;
    private String exoplayerVersionNumber = null;
    /**
     * One of the ExoPlayerVersionEnum values, set in the constructor. Every process method casts
     * its load data to the types that match this level, so a wrong level would cause a
     * ClassCastException in those casts.
     */
    private int exoplayerVersion;

    /**
     * Values ascend with the library version, so a test such as exoplayerVersion >= exoV212 means
     * that level or any later one.
     */
    public enum ExoPlayerVersionEnum {
        exoV211(1),
        exoV212(2),
        exoV214(3),
        exoV215(4);

        private int value;

        ExoPlayerVersionEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public TTQoSExoPlayer(Context context,
                          String manifestOrUrl,
                          TTQoSVideoConfig videoConfig,
                          OnVideoMeasurementFinishedListener listener) {
        super(context, videoConfig, listener);

        // Either manifest text or a URL; startVideoTest tells the two apart by looking for an XML
        // declaration.
        this.manifest = manifestOrUrl;
        this.isLive = videoConfig.isLiveStream();
        this.isHLS = videoConfig.isHLS();
        this.streamErrorLimit = videoConfig.getStreamErrorLimit();
        stallDetector = new StallDetector();
        // Version string used only for the 2.13.3 check below.
        exoplayerVersionNumber = TUUtilityFunctions.getExoPlayerVersion();

        // The presence of library members identifies the ExoPlayer version in use
        try {
            // A static field read is resolved when it runs, so when the library lacks this field
            // the JVM throws a LinkageError (NoSuchFieldError). That is why the catch names
            // LinkageError as well as Exception, and why failure selects the oldest level.
            AtomicLong versionProbe = h3.q_2.f;
            exoplayerVersion = ExoPlayerVersionEnum.exoV212.getValue();
        } catch (Exception | LinkageError e) {
            exoplayerVersion = ExoPlayerVersionEnum.exoV211.getValue();
        }

        // Later probes override earlier ones, so order matters: a missing ExoPlayerFactory class
        // raises the level to exoV214 even after the first probe chose exoV212.
        try {
            Class.forName("com.google.android.exoplayer2.ExoPlayerFactory");
        } catch (Exception e) {
            exoplayerVersion = ExoPlayerVersionEnum.exoV214.getValue();
        }

        // The exact version string 2.13.3 is mapped to exoV214 whether or not ExoPlayerFactory was
        // found.
        if ("2.13.3".equals(exoplayerVersionNumber)) {
            exoplayerVersion = ExoPlayerVersionEnum.exoV214.getValue();
        }

        // The last probe wins: if PlaybackException.m resolves, the level becomes exoV215; if it
        // fails, the result of the earlier probes stands unchanged.
        try {
            int versionProbe = PlaybackException.m;
            exoplayerVersion = ExoPlayerVersionEnum.exoV215.getValue();
        } catch (Exception | LinkageError e) {

        }
    }

    /**
     * Builds the selector by reflection through the public constructor taking Context and
     * ExoTrackSelection.Factory. The static field read first throws a LinkageError when that field
     * is absent. That Error, like NoSuchMethodException from getConstructor, propagates to
     * startVideoTest, which sets UNKNOWN_STATUS and releases the player.
     */
    private DefaultTrackSelector getDefaultTrackSelector(Context context,
            com.google.android.exoplayer2.trackselection.a_2.b_2 factory)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        int versionProbe = DefaultTrackSelector.a;
        Constructor<DefaultTrackSelector> defaultTrackConstructorForExoplayer212 =
                DefaultTrackSelector.class
                        .getConstructor(Context.class, ExoTrackSelection.Factory.class);
        return defaultTrackConstructorForExoplayer212.newInstance(context, factory);
    }

    /**
     * Passes the four tuning values on only when every one of them differs from the
     * test-not-performed code; if any one is unset, all four are dropped and the no-argument
     * factory is returned. Example: three values set and the bandwidth fraction unset gives the
     * default factory.
     */
    private com.google.android.exoplayer2.trackselection.a_2.b_2 getFactory(TTQoSExoplayerConfig adaptiveVideoConfig) {
        if (adaptiveVideoConfig.getMinDurationForQualityIncreaseMs()
                != T_StaticDefaultValues.getDefaultTestNotPerformedCode()
                && adaptiveVideoConfig.getMaxDurationForQualityDecreaseMs()
                != T_StaticDefaultValues.getDefaultTestNotPerformedCode()
                && adaptiveVideoConfig.getMinDurationToRetainAfterDiscardMs()
                != T_StaticDefaultValues.getDefaultTestNotPerformedCode()
                && adaptiveVideoConfig.getBandwidthFraction()
                != T_StaticDefaultValues.getDefaultTestNotPerformedCode()) {

            int minDurationForQualityIncreaseMs = adaptiveVideoConfig
                    .getMinDurationForQualityIncreaseMs();
            int maxDurationForQualityDecreaseMs = adaptiveVideoConfig
                    .getMaxDurationForQualityDecreaseMs();
            int minDurationToRetainAfterDiscardMs = adaptiveVideoConfig
                    .getMinDurationToRetainAfterDiscardMs();
            // The bandwidth fraction is a float, so the comparison with the int code above is done
            // in float arithmetic.
            float bandwidthFraction = adaptiveVideoConfig.getBandwidthFraction();
            return new com.google.android.exoplayer2.trackselection.a_2.b_2(bandwidthFraction,
                    minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs,
                    minDurationToRetainAfterDiscardMs);
        }
        return new com.google.android.exoplayer2.trackselection.a_2.b_2();
    }

    /**
     * Chooses the meter by the bandwidth override setting. Values 1 and 2 use the same builder and
     * differ only in the network type passed on. Value 3 uses the TUDefaultBandwidthMeter builder.
     * Any other value returns null, and startVideoTest then builds a player with neither this
     * meter nor the custom track selector.
     */
    private y3.e_2 getBandwidthMeter() {
        if (adaptiveVideoConfig.getBandwidthOverride() == 1) {
            y3.p_2.a_2 bandwidthMeterBuilder = new y3.p_2.a_2(context);
            setInitialBitrateBasedOnNetwork(bandwidthMeterBuilder,
                    adaptiveVideoConfig.getBandwidthOverride());
            return bandwidthMeterBuilder.a();
        } else if (adaptiveVideoConfig.getBandwidthOverride() == 2) {
            y3.p_2.a_2 bandwidthMeterBuilder = new y3.p_2.a_2(context);
            setInitialBitrateBasedOnNetwork(bandwidthMeterBuilder,
                    adaptiveVideoConfig.getBandwidthOverride());
            return bandwidthMeterBuilder.a();
        } else if (adaptiveVideoConfig.getBandwidthOverride() == 3) {
            TUDefaultBandwidthMeter.TUDefaultInnerBandwidthMeter.Builder
                    bandwidthMeterBuilder =
                    new TUDefaultBandwidthMeter.TUDefaultInnerBandwidthMeter.Builder(
                            context);
            setInitialBitrateBasedOnNetwork(bandwidthMeterBuilder);
            return bandwidthMeterBuilder.build();
        }
        return null;
    }

    /**
     * The overall initial estimate and the sliding window weight are applied whenever they are
     * set. The per-network estimates are applied only when networkType is 2, so override 2
     * receives them and override 1 gets only the two general settings.
     */
    private void setInitialBitrateBasedOnNetwork(
            y3.p_2.a_2 bandwidthMeterBuilder, int networkType) {
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode()
                != adaptiveVideoConfig.getInitialBitrateEstimate()) {
            bandwidthMeterBuilder
                    .c(adaptiveVideoConfig.getInitialBitrateEstimate());
        }
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode()
                != adaptiveVideoConfig.getSlidingWindowMaxWeight()) {
            bandwidthMeterBuilder.c = adaptiveVideoConfig
                    .getSlidingWindowMaxWeight();
        }
        // Only the value 2 has a case; any other networkType leaves the switch without adding a
        // per-network estimate.
        switch (networkType) {
            case 2:
                if (T_StaticDefaultValues.getDefaultTestNotPerformedCode()
                        != adaptiveVideoConfig.getInitialBitrateEstimateWifi()) {
                    bandwidthMeterBuilder.b(
                            TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_WIFI.getValue(),
                            adaptiveVideoConfig.getInitialBitrateEstimateWifi());
                }
                if (T_StaticDefaultValues.getDefaultTestNotPerformedCode()
                        != adaptiveVideoConfig.getInitialBitrateEstimate2G()) {
                    bandwidthMeterBuilder.b(
                            TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_2G.getValue(),
                            adaptiveVideoConfig.getInitialBitrateEstimate2G());
                }
                if (T_StaticDefaultValues.getDefaultTestNotPerformedCode()
                        != adaptiveVideoConfig.getInitialBitrateEstimate3G()) {
                    bandwidthMeterBuilder.b(
                            TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_3G.getValue(),
                            adaptiveVideoConfig.getInitialBitrateEstimate3G());
                }
                if (T_StaticDefaultValues.getDefaultTestNotPerformedCode()
                        != adaptiveVideoConfig.getInitialBitrateEstimateLte()) {
                    bandwidthMeterBuilder.b(
                            TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_4G.getValue(),
                            adaptiveVideoConfig.getInitialBitrateEstimateLte());
                }
                if (T_StaticDefaultValues.getDefaultTestNotPerformedCode()
                        != adaptiveVideoConfig.getInitialBitrateEstimate5G()) {
                    bandwidthMeterBuilder.b(
                            TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_5G.getValue(),
                            adaptiveVideoConfig.getInitialBitrateEstimate5G());
                }
                if (T_StaticDefaultValues.getDefaultTestNotPerformedCode()
                        != adaptiveVideoConfig.getInitialBitrateEstimate5GNsa()) {
                    bandwidthMeterBuilder.b(
                            TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_5G_NSA.getValue(),
                            adaptiveVideoConfig.getInitialBitrateEstimate5GNsa());
                }
                if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() !=
                        adaptiveVideoConfig.getInitialBitrateEstimate5GSa()) {
                    bandwidthMeterBuilder.b(
                            TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_5G_SA.getValue(),
                            adaptiveVideoConfig.getInitialBitrateEstimate5GSa());
                }
                if (adaptiveVideoConfig.getInitialBitrateEstimate5GMmWave() !=
                        T_StaticDefaultValues.getDefaultTestNotPerformedCode()) {
                    bandwidthMeterBuilder.b(
                            TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_5G_MMWAVE.getValue(),
                            adaptiveVideoConfig
                                    .getInitialBitrateEstimate5GMmWave());
                }
                break;
        }

    }

    /**
     * Same settings as the other overload, applied to the TUDefaultBandwidthMeter builder. Here
     * every per-network estimate is applied whenever it differs from the test-not-performed code,
     * with no dependence on the override value.
     */
    private void setInitialBitrateBasedOnNetwork(
            TUDefaultBandwidthMeter.TUDefaultInnerBandwidthMeter.Builder bandwidthMeterBuilder) {
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode()
                != adaptiveVideoConfig.getInitialBitrateEstimate()) {
            bandwidthMeterBuilder
                    .setInitialBitrateEstimate(adaptiveVideoConfig.getInitialBitrateEstimate());
        }
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode()
                != adaptiveVideoConfig.getSlidingWindowMaxWeight()) {
            bandwidthMeterBuilder
                    .setSlidingWindowMaxWeight(adaptiveVideoConfig.getSlidingWindowMaxWeight());
        }
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode()
                != adaptiveVideoConfig.getInitialBitrateEstimateWifi()) {
            bandwidthMeterBuilder.setInitialBitrateEstimate(
                    TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_WIFI.getValue(),
                    adaptiveVideoConfig.getInitialBitrateEstimateWifi());
        }
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode()
                != adaptiveVideoConfig.getInitialBitrateEstimate2G()) {
            bandwidthMeterBuilder.setInitialBitrateEstimate(
                    TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_2G.getValue(),
                    adaptiveVideoConfig.getInitialBitrateEstimate2G());
        }
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode()
                != adaptiveVideoConfig.getInitialBitrateEstimate3G()) {
            bandwidthMeterBuilder.setInitialBitrateEstimate(
                    TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_3G.getValue(),
                    adaptiveVideoConfig.getInitialBitrateEstimate3G());
        }
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode()
                != adaptiveVideoConfig.getInitialBitrateEstimateLte()) {
            bandwidthMeterBuilder.setInitialBitrateEstimate(
                    TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_4G.getValue(),
                    adaptiveVideoConfig.getInitialBitrateEstimateLte());
        }
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode()
                != adaptiveVideoConfig.getInitialBitrateEstimate5G()) {
            bandwidthMeterBuilder.setInitialBitrateEstimate(
                    TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_5G.getValue(),
                    adaptiveVideoConfig.getInitialBitrateEstimate5G());
        }
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode()
                != adaptiveVideoConfig.getInitialBitrateEstimate5GNsa()) {
            bandwidthMeterBuilder.setInitialBitrateEstimate(
                    TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_5G_NSA.getValue(),
                    adaptiveVideoConfig.getInitialBitrateEstimate5GNsa());
        }
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() !=
                adaptiveVideoConfig.getInitialBitrateEstimate5GSa()) {
            bandwidthMeterBuilder.setInitialBitrateEstimate(
                    TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_5G_SA.getValue(),
                    adaptiveVideoConfig.getInitialBitrateEstimate5GSa());
        }
        if (adaptiveVideoConfig.getInitialBitrateEstimate5GMmWave() !=
                T_StaticDefaultValues.getDefaultTestNotPerformedCode()) {
            bandwidthMeterBuilder.setInitialBitrateEstimate(
                    TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_5G_MMWAVE.getValue(),
                    adaptiveVideoConfig.getInitialBitrateEstimate5GMmWave());
        }
    }

    /**
     * @param isDynamic - if true the position is returned without subtracting the live stream
     *                  offset.
     * @param position  - offset subtracted from the position in the case of a live stream
     */
    private long getCurrentPlaybackPosition(boolean isDynamic, long position, long eventPlaybackPosition, EventTime eventTime) {
        // Positions of non-live streams are returned unchanged.
        if (!isLive) {
            return eventPlaybackPosition;
        } else {
            // For live streams the timeline and period index come from eventTime when it carries a
            // media period id; otherwise they are taken from the player. The StallDetector passes
            // a null eventTime, so it always uses the player's current timeline.
            Timeline timeline;
            int periodIndex;
            if (eventTime != null && eventTime.mediaPeriodId != null) {
                timeline = eventTime.timeline;
                periodIndex = timeline.getIndexOfPeriod(eventTime.mediaPeriodId.a);
            } else {
                timeline = player.getCurrentTimeline();
                periodIndex = player.getCurrentPeriodIndex();
            }

            long availableDurationMs;
            // With an empty timeline there is no period to read, so the event position is used as
            // it is. Otherwise the value obtained through g0_2.U from the period's o field is
            // subtracted.
            if (timeline.isEmpty()) {
                availableDurationMs = eventPlaybackPosition;
            } else {
                availableDurationMs = eventPlaybackPosition -
                        g0_2.U(timeline.getPeriod(periodIndex, period, false).o);
            }

            // With isDynamic true the unshifted position is returned; the first ready state uses
            // this to capture the offset. Otherwise the offset is subtracted and clamped at 0, and
            // a negative offset yields 0. Example: position 30000 with offset 12000 gives 18000;
            // offset 35000 gives 0.
            if (isDynamic) {
                return availableDurationMs;
            } else {
                availableDurationMs = position < 0 ? 0 : Math.max(availableDurationMs - position, 0);
                return availableDurationMs;
            }
        }
    }

    /**
     * Builds a DASH source from a URL, using the MediaItem overload when useMediaItem is true
     * (exoV212 or later) and the Uri overload for older levels.
     */
    private MediaSource buildMediaSourceWithUri(Context context, Uri uri, boolean useMediaItem) {
        y3.r_2 defaultDataSourceFactory = new y3.r_2(context, "exoplayer", null);

        MediaSource mediaSource;
        DashMediaSource.Factory dashMediaSourceFactory = new DashMediaSource.Factory(
                defaultDataSourceFactory);
        if (useMediaItem) {
            mediaSource = dashMediaSourceFactory.createMediaSource(MediaItem.fromUri(uri));
        } else {
            mediaSource = dashMediaSourceFactory.createMediaSource(uri);
        }
        return mediaSource;
    }

    /**
     * Parses DASH manifest text held in memory instead of fetching it, passing an empty Uri as the
     * manifest's location. When parsing throws IOException, null is returned, and startVideoTest
     * turns that into MEDIA_INVALID_STATE.
     */
    private MediaSource buildMediaSourceWithManifest(Context context, String manifest) {

        y3.r_2 defaultDataSourceFactory = new y3.r_2(context, "exoplayer", null);
        DashMediaSource.Factory dashMediaSourceFactory = new DashMediaSource.Factory(
                defaultDataSourceFactory);
        DashManifestParser dashManifestParser = new DashManifestParser();

        // String.getBytes() with no argument encodes with the platform default charset.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(manifest.getBytes());

        MediaSource mediaSource = null;
        try {
            mediaSource = dashMediaSourceFactory
                    .createMediaSource(dashManifestParser.parse(Uri.parse(""), inputStream));
        } catch (IOException e) {
        }
        return mediaSource;
    }

    /**
     * Builds and starts the player; the rest of the test is driven by the listener callbacks. Any
     * Exception or Error thrown on the way sets UNKNOWN_STATUS and releases the player, which also
     * reports that status to the listener.
     */
    @Override
    public void startVideoTest() {
        try {
            // Baseline reading of the traffic counter; the idle handler computes bytes transferred
            // only when this value is positive.
            bytesCountBefore = TTQoSFileIO.getTrafficStats(true, useStat, uid);
            // exoV214 and later use the builder API; older levels create the player through the
            // static ExoPlayerFactory instead.
            if (exoplayerVersion >= ExoPlayerVersionEnum.exoV214.getValue()) {
                if (adaptiveVideoConfig == null) {
                    player = new SimpleExoPlayer.Builder(context).build();
                } else {

                    // With a config, the track selector and bandwidth meter are installed only
                    // together: if getBandwidthMeter returns null, the selector built here is
                    // dropped and a default player is used.
                    com.google.android.exoplayer2.trackselection.a_2.b_2 factory = getFactory(adaptiveVideoConfig);
                    DefaultTrackSelector defaultTrackSelector = getDefaultTrackSelector(context,
                            factory);
                    y3.e_2 bandwidthMeter = getBandwidthMeter();
                    if (bandwidthMeter != null) {
                        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(context);
                        builder.setTrackSelector(defaultTrackSelector);
                        builder.setBandwidthMeter(bandwidthMeter);
                        player = builder.build();
                    } else {
                        player = new SimpleExoPlayer.Builder(context).build();
                    }
                }
            } else {
                player = ExoPlayerFactory.newSimpleInstance(context);
            }
            // Muted so the test plays without sound.
            player.setVolume(0f);
            // An XML declaration marks inline manifest text; anything else is treated as a URL,
            // built as DASH unless the config marks the stream as HLS.
            boolean hasXmlTag = manifest.contains("xml version=\"");
            MediaSource mediaSource;
            if (hasXmlTag) {
                mediaSource = buildMediaSourceWithManifest(context, manifest);
            } else if (!isHLS) {
                mediaSource = buildMediaSourceWithUri(context, Uri.parse(manifest),
                        exoplayerVersion >= ExoPlayerVersionEnum.exoV212.getValue());
            } else {
                mediaSource = TTQoSHLSExoPlayerUtil.buildHLSMediaSourceWithUri(context,
                        Uri.parse(manifest),
                        exoplayerVersion >= ExoPlayerVersionEnum.exoV212.getValue());
            }

            TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, "TTQoSVideoPlayer",
                    "MANIFEST: " + manifest, null);

            // A null source comes from a manifest that failed to parse.
            if (mediaSource == null) {
                status = TTQoSTestStatusEnum.MEDIA_INVALID_STATE.getValue();
                releasePlayer();
                return;
            }

            // Picks a listener subclass by version level. The first two branches give every player
            // error the RENDERER_ERROR status.
            if (exoplayerVersion == ExoPlayerVersionEnum.exoV211.getValue()) {
                analyticsListener = new TTExoAnalyticsListener() {
                    public void onPlayerError(EventTime eventTime,
                                              ExoPlaybackException error) {
                        error.getClass();
                        status = TTQoSTestStatusEnum.RENDERER_ERROR.getValue();
                    }
                };
            } else if (exoplayerVersion >= ExoPlayerVersionEnum.exoV212.getValue()
                    && exoplayerVersion < ExoPlayerVersionEnum.exoV215.getValue()) {
                analyticsListener = new TTExoAnalyticsListener() {
                    public void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
                        error.getClass();
                        status = TTQoSTestStatusEnum.RENDERER_ERROR.getValue();
                    }
                };
            } else if (exoplayerVersion >= ExoPlayerVersionEnum.exoV215.getValue()) {
                // From exoV215 on, onPlayerError receives PlaybackException, and its errorCode is
                // sorted into the statuses below. Any code not listed gives ERROR. Each branch
                // only records the status.
                analyticsListener = new TTExoAnalyticsListener() {
                    @Override
                    public void onPlayerError(EventTime eventTime, PlaybackException error) {
                        int errorCode = error.errorCode;
                        switch (errorCode) {
                            case 1002:
                                status = TTQoSTestStatusEnum.EXOPLAYER_BEHIND_WINDOW.getValue();
                                return;

                            case 1003:
                                status = TTQoSTestStatusEnum.EXOPLAYER_TIMEOUT.getValue();
                                return;

                            case 3001:
                            case 3002:
                            case 3003:
                            case 3004:
                            case 4003:
                            case 4004:
                            case 4005:
                                status = TTQoSTestStatusEnum.RENDERER_ERROR.getValue();
                                return;

                            case 1004:
                                status = TTQoSTestStatusEnum.API_RUNTIME_ERROR.getValue();
                                return;

                            case 2000:
                            case 2003:
                            case 2004:
                            case 2005:
                            case 2007:
                            case 2008:
                                status = TTQoSTestStatusEnum.READ_EXCEPTION.getValue();
                                return;

                            case 2001:
                            case 2002:
                                status = TTQoSTestStatusEnum.REMOTE_CONNECTION_FAILURE.getValue();
                                return;

                            case 4001:
                                status = TTQoSTestStatusEnum.RENDERER_ERROR.getValue();
                                return;
                            case 6000:
                            case 6001:
                            case 6002:
                            case 6003:
                            case 6004:
                            case 6005:
                            case 6006:
                            case 6007:
                            case 6008:
                                status = TTQoSTestStatusEnum.EXOPLAYER_DRM_ERROR.getValue();
                                return;
                            case 5001:
                            case 5002:
                                status = TTQoSTestStatusEnum.EXOPLAYER_AUDIO_ERROR.getValue();
                                return;
                            default:
                                status = TTQoSTestStatusEnum.ERROR.getValue();
                                return;
                        }
                    }
                };
            }

            // The listener is attached before prepare so the first buffering event, which sets
            // videoTestStartTime, is not missed; playWhenReady makes playback start as soon as the
            // player is ready.
            player.setPlayWhenReady(true);
            player.addAnalyticsListener(analyticsListener);
            player.prepare(mediaSource);
        } catch (Exception ex) {
            TNAT_SDK_Logger.e("TTQoSVideoPlayer", "Video ABR Test Init Error - " + ex.getLocalizedMessage(), ex);
            status = TTQoSTestStatusEnum.UNKNOWN_STATUS.getValue();
            releasePlayer();
        } catch (Error er) {
            TNAT_SDK_Logger.e("TTQoSVideoPlayer", "Video ABR Test Init Error - " + er.getLocalizedMessage(), er);
            status = TTQoSTestStatusEnum.UNKNOWN_STATUS.getValue();
            releasePlayer();
        }
    }

    /**
     * Stops polling, detaches the listener, stops and releases the player, then reports the
     * status. The completion listener is notified on every call, including calls made after the
     * player is already null.
     */
    private void releasePlayer() {
        try {
            TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, "TTQoSVideoPlayer",
                    "Video test shut down - " + status, null);

            if (player != null) {
                // Polling is stopped before the player goes away, so the detector no longer works
                // with a player that is being torn down.
                shutdownStallDetector(stallDetector);
                // The analytics listener is removed before stop(), so the idle transition that
                // stop() triggers does not re-enter processOnPlayerStateChanged and call
                // releasePlayer again. A player released before its source was built has none.
                if (analyticsListener != null) {
                    player.removeAnalyticsListener(analyticsListener);
                }
                player.stop();
                player.release();
                player = null;
            }
        } catch (final Exception ex) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, "TTQoSVideoPlayer",
                    "Error shutting down player: " + status, null);
        }

        if (this.listener != null) {
            this.listener.onVideoMeasurementCompleted(status);
        }
    }

    /**
     * Stops polling first and then takes the normal release path, so the listener receives
     * whatever status has been recorded so far.
     */
    @Override
    public void stopVideoTestAbruptly() {
        TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, "TTQoSVideoPlayer", "stopVideoTestAbruptly", null);

        shutdownStallDetector(stallDetector);
        stallDetector = null;
        releasePlayer();
    }

    /**
     * Opens a new code segment each time the downstream format of a qualifying track changes. The
     * version level decides which load data type the object is cast to: the exoV211 type, or t_2
     * for exoV212 and later.
     */
    private void processOnDownstreamFormatChanged(EventTime eventTime, Object loadEventData) {
        Format format = null;
        int trackType = 0;
        long mediaTimeMs = -1;

        if (exoplayerVersion == ExoPlayerVersionEnum.exoV211.getValue()) {
            MediaSourceEventListener.MediaLoadData
                    mediaLoadData = (MediaSourceEventListener.MediaLoadData) loadEventData;
            format = mediaLoadData.trackFormat;
            trackType = mediaLoadData.trackType;
            mediaTimeMs = mediaLoadData.mediaStartTimeMs;
        } else if (exoplayerVersion >= ExoPlayerVersionEnum.exoV212.getValue()) {
            t_2 mediaLoadData = (t_2) loadEventData;
            format = mediaLoadData.c;
            trackType = mediaLoadData.b;
            mediaTimeMs = mediaLoadData.f;
        }

        if (format != null) {
            if ((trackType == C.TRACK_TYPE_VIDEO)
                    || (isHLS && format.A > 0 && mediaTimeMs >= 0)) {
                TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, "TTQoSVideoPlayer",
                        "onDownstreamFormatChanged: " + format.toString(), null);

                // Position relative to the live offset, so the code segments of a live stream are
                // measured from the point where playback became ready.
                final long currentPlaybackPosition = getCurrentPlaybackPosition(false,
                        relativePlaybackPositionForLiveStream,
                        eventTime.eventPlaybackPositionMs, eventTime);

                // The previous code segment's watched duration is closed at the position where the
                // new one begins.
                if (codeSegmentList.size() > 0) {
                    codeSegmentList.get(codeSegmentList.size() - 1)
                            .updateRoughWatchedDuration(currentPlaybackPosition);
                }
                codeSegmentList.add(
                        new TUCodeSegment(TUUtilityFunctions
                                .getCurrentTimeSecondsRounded(System.currentTimeMillis()),
                                currentPlaybackPosition,
                                format.s,
                                format.r,
                                (int) format.C,
                                format.A,
                                format.B));
            }
        }
    }

    /**
     * Groups media loads into TUMediaSegments runs of one format. Loads with a negative media time
     * are skipped.
     */
    private void processOnLoadStarted(EventTime eventTime,
                                      Object loadEventInfoObject,
                                      Object mediaLoadDataObject) {
        long mediaTimeMs = -1;
        int trackType = 0;
        int dataType = 0;

        Format format = null;

        if (exoplayerVersion == ExoPlayerVersionEnum.exoV211.getValue()) {
            MediaSourceEventListener.MediaLoadData mediaLoadData = (MediaSourceEventListener.MediaLoadData) mediaLoadDataObject;

            format = mediaLoadData.trackFormat;
            trackType = mediaLoadData.trackType;
            mediaTimeMs = mediaLoadData.mediaStartTimeMs;
            dataType = mediaLoadData.dataType;
        } else if (exoplayerVersion >= ExoPlayerVersionEnum.exoV212.getValue()) {
            t_2 mediaLoadData = (t_2) mediaLoadDataObject;

            format = mediaLoadData.c;
            trackType = mediaLoadData.b;
            mediaTimeMs = mediaLoadData.f;
            dataType = mediaLoadData.a;
        }

        if (format != null) {
            // A video load qualifies only when its data type is media; for HLS, any load whose
            // format has a positive A field also qualifies, whatever its data type.
            if ((trackType == C.TRACK_TYPE_VIDEO
                    && dataType == C.DATA_TYPE_MEDIA)
                    || (isHLS && format.A > 0)) {
                if (mediaTimeMs >= 0) {
                    // The first qualifying load opens the segment and fixes
                    // initialPlaybackPosition. Later loads whose format differs from the open
                    // segment close it into mediaSegmentList and open a new one.
                    if (mediaSegment == null) {
                        initialPlaybackPosition = mediaTimeMs;
                        mediaSegment = new TUMediaSegments(TUUtilityFunctions
                                .getCurrentTimeSecondsRounded(System.currentTimeMillis()),
                                format, mediaTimeMs, initialPlaybackPosition);
                    } else if (!mediaSegment
                            .isSameTrackFormat(format.r, (int) format.C,
                                    format.A,
                                    format.B,
                                    format.s)) {
                        mediaSegmentList.add(mediaSegment);

                        mediaSegment = new TUMediaSegments(TUUtilityFunctions
                                .getCurrentTimeSecondsRounded(System.currentTimeMillis()),
                                format, mediaTimeMs,
                                initialPlaybackPosition);
                    }
                    // Every qualifying start is counted on the open segment, including the load
                    // that opened it.
                    mediaSegment.updateNumberOfMediaRequests(format);
                }
            }
        }
    }

    /**
     * Records completed media loads on the open segment, counts them, and on the first request of
     * a segment resolves the media host in the background.
     */
    private void processOnLoadCompleted(EventTime eventTime,
                                        Object loadEventInfoObject,
                                        Object mediaLoadDataObject) {

        long mediaTimeMs = -1;
        long mediaEndTime = 0;
        int trackType = 0;
        int dataType = 0;
        long bytesLoaded = 0;

        Format format = null;
        y3.m_2 dataSpec = null;

        if (exoplayerVersion == ExoPlayerVersionEnum.exoV211.getValue()) {
            MediaSourceEventListener.LoadEventInfo loadEventInfo = (MediaSourceEventListener.LoadEventInfo) loadEventInfoObject;
            MediaSourceEventListener.MediaLoadData mediaLoadData = (MediaSourceEventListener.MediaLoadData) mediaLoadDataObject;

            format = mediaLoadData.trackFormat;
            trackType = mediaLoadData.trackType;
            mediaTimeMs = mediaLoadData.mediaStartTimeMs;
            dataType = mediaLoadData.dataType;
            bytesLoaded = loadEventInfo.bytesLoaded;
            dataSpec = loadEventInfo.dataSpec;
            mediaEndTime = mediaLoadData.mediaEndTimeMs;

        } else if (exoplayerVersion >= ExoPlayerVersionEnum.exoV212.getValue()) {
            h3.q_2 loadEventInfo = (h3.q_2) loadEventInfoObject;
            t_2 mediaLoadData = (t_2) mediaLoadDataObject;

            format = mediaLoadData.c;
            trackType = mediaLoadData.b;
            mediaTimeMs = mediaLoadData.f;
            dataType = mediaLoadData.a;
            bytesLoaded = loadEventInfo.e;
            dataSpec = loadEventInfo.a;
            mediaEndTime = mediaLoadData.g;
        }

        if (format != null) {
            if (mediaTimeMs >= 0 &&
                    ((trackType == C.TRACK_TYPE_VIDEO
                            && dataType == C.DATA_TYPE_MEDIA) || (isHLS && format.A > 0))) {

                // Arms the capture of a single bandwidth estimate while no link speed is known
                // yet.
                if (initialEstimatedLinkSpeed < 0) {
                    collectInitialEstimatedLinkSpeed = true;
                }

                if (mediaSegmentCount < 0) {
                    mediaSegmentCount = 0;
                }
                mediaSegmentCount++;

                if (mediaSegment != null) {
                    mediaSegment
                            .updateSegmentsDownloaded(format, bytesLoaded,
                                    mediaEndTime - mediaTimeMs);
                    mediaSegment.updateMediaLoadStartTime(mediaTimeMs, format);
                    // The host is resolved only when the open segment's request count is 1, not on
                    // every completed load.
                    if (mediaSegment.getMediaSegmentsRequested() == 1) {
                        final y3.m_2 finaldataSpec = dataSpec;

                        // Resolves the media server address off the player thread
                        Thread t1 = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    MediaSegmentAddress mediaserver = new MediaSegmentAddress(
                                            TUUtilityFunctions
                                                    .getCurrentTimeSecondsRounded(
                                                            System.currentTimeMillis()),
                                            finaldataSpec.a.getHost(),
                                            InetAddress.getByName(
                                                    finaldataSpec.a.getHost())
                                                    .getHostAddress());
                                    // Appends only when the IP address differs from the last
                                    // entry: addresses A, A, B, A give three entries.
                                    if (videoServers.size() == 0
                                            || !videoServers.get(videoServers.size() - 1).ipAddress
                                            .equals(mediaserver.ipAddress)) {
                                        videoServers.add(mediaserver);
                                    }
                                } catch (final Exception e) {
                                }
                            }
                        });
                        t1.start();
                    }
                }
            }
        }
    }

    /**
     * Counts a cancelled load as a StreamError while the counter stays within the limit.
     */
    private void processOnLoadCancelled(EventTime eventTime,
                                        Object loadEventInfoObject,
                                        Object mediaLoadDataObject) {
        int trackType = getTrackType(mediaLoadDataObject);

        // A video track or any HLS track counts.
        if (streamErrorCounter <= streamErrorLimit &&
                (trackType == C.TRACK_TYPE_VIDEO || isHLS)) {
            streamErrorCounter++;
            streamErrors
                    .add(new StreamError(TUUtilityFunctions
                            .getCurrentTimeSecondsRounded(System.currentTimeMillis()), CANCELLED));
        }
    }

    /**
     * Counts a failed load as an IO_ERROR StreamError under the same limit and track rule used for
     * cancellations.
     */
    private void processOnLoadError(EventTime eventTime,
                                    Object loadEventInfoObject,
                                    Object mediaLoadDataObject,
                                    IOException error, boolean wasCanceled) {

        int trackType = getTrackType(mediaLoadDataObject);
        if (streamErrorCounter <= streamErrorLimit &&
                (trackType == C.TRACK_TYPE_VIDEO || isHLS)) {
            streamErrorCounter++;
            streamErrors.add(new StreamError(TUUtilityFunctions
                    .getCurrentTimeSecondsRounded(System.currentTimeMillis()), IO_ERROR));
        }
    }

    /**
     * Reads the track type through the cast that matches the version level; the cancellation and
     * error handlers share it.
     */
    private int getTrackType(Object mediaLoadDataObject) {
        int trackType = -1;
        if (exoplayerVersion == ExoPlayerVersionEnum.exoV211.getValue()) {
            MediaSourceEventListener.MediaLoadData
                    mediaLoadData = (MediaSourceEventListener.MediaLoadData) mediaLoadDataObject;
            trackType = mediaLoadData.trackType;
        } else if (exoplayerVersion >= ExoPlayerVersionEnum.exoV212.getValue()) {
            t_2 mediaLoadData = (t_2) mediaLoadDataObject;
            trackType = mediaLoadData.b;
        }
        return trackType;
    }

    /**
     * Records the first estimate after arming, divided by 1000 (an estimate of 2500000 is stored
     * as 2500.0), and passes every estimate to the open media segment.
     */
    private void processOnBandwidthEstimate(long bitrateEstimate) {
        if (collectInitialEstimatedLinkSpeed) {
            collectInitialEstimatedLinkSpeed = false;
            initialEstimatedLinkSpeed = (double) bitrateEstimate / 1000;
        }

        if (mediaSegment != null) {
            mediaSegment.updateBitrateEstimates(bitrateEstimate);
        }
    }

    /**
     * Drives the test from player state changes: buffering marks the test start or opens a stall,
     * ready starts playback timing and closes any stall, and idle or ended finalises the results
     * and releases the player.
     */
    private void processOnPlayerStateChanged(EventTime eventTime, int playbackState) {
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                TULog.utilitiesLog(TUBaseLogCode.INFO.low, "TTQoSVideoPlayer",
                        "Buffering start", null);

                // The first buffering event marks the start of the test; only later ones are
                // treated as stalls.
                if (videoTestStartTime == T_StaticDefaultValues.getDefaultTestNotPerformedCode()) {
                    videoTestStartTime = eventTime.realtimeMs;
                } else {
                    // Stalls within the last second are ignored: with resourceDuration 30000, a
                    // buffering at position 29200 is dropped.
                    long playbackPosition = getCurrentPlaybackPosition(false,
                            relativePlaybackPositionForLiveStream,
                            eventTime.eventPlaybackPositionMs,
                            eventTime);

                    if (playbackPosition > resourceDuration - 1000) // omit last bufferings
                    {
                        return;
                    }

                    // These three values are held until the next ready state turns them into a
                    // BufferUnderrunEvents entry.
                    videoStartBuffering = eventTime.realtimeMs;
                    bufferingEventPlaybackPostion = playbackPosition;
                    startBufferingTimestamp = System.currentTimeMillis();
                }
                break;
            case Player.STATE_ENDED:
            case Player.STATE_IDLE: {
                TULog.utilitiesLog(TUBaseLogCode.INFO.low, "TTQoSVideoPlayer",
                        "PLAYER IDLE", null);

                // Idle and ended finalise the test; for live streams this is usually reached
                // through the player.stop call in stopPlaybackIfVideoLengthExceeded.
                shutdownStallDetector(stallDetector);
                // Playback duration is computed only when playback had actually become ready.
                if (videoPlaybackStartElapsedTime > 0) {
                    videoPlaybackDuration = (int) (eventTime.realtimeMs
                            - videoPlaybackStartElapsedTime);
                }

                // The open media segment is added here so the last format run is included when the
                // code segments process the list.
                if (mediaSegment != null) {
                    mediaSegmentList.add(mediaSegment);
                }

                // A live stop records lastPlaybackPosition before stopping, so that value is used
                // to close the last code segment instead of the event position.
                if (codeSegmentList.size() > 0) {
                    codeSegmentList.get(codeSegmentList.size() - 1).updateRoughWatchedDuration(
                            isLive ? lastPlaybackPosition : eventTime.eventPlaybackPositionMs);
                }

                qualityDowngradeCount = 0;

                //calculate duration played for each code segment
                int mediaDuration = resourceDuration;
                // Counts segments from 1, so currentSegmentID equals the list size exactly on the
                // last one.
                int currentSegmentID = 0;
                int previousCodeSegmentBitrate = Integer.MIN_VALUE;
                boolean stopCounting = false;

                for (TUCodeSegment codeSegment : codeSegmentList) {
                    currentSegmentID++;
                    // Each code segment works out its share from the media segment list; the flag
                    // tells it whether it is the last one.
                    codeSegment.processMediaSegments(mediaSegmentList,
                            currentSegmentID == codeSegmentList.size(), playbackStartTimestamp);
                    // For live streams, earlier segments use up the configured length, and the
                    // last is capped by what remains. Example: length 10000 with 4000, 3000 and
                    // 5000 played gives a last segment of min(5000, 3000) = 3000.
                    if (isLive && codeSegment.getDurationPlayed() > 0) {
                        if (currentSegmentID != codeSegmentList.size()) {
                            mediaDuration = mediaDuration - codeSegment.getDurationPlayed();
                        } else {
                            mediaDuration = Math.min(codeSegment.getDurationPlayed(), mediaDuration);
                            codeSegment.setDurationPlayed(mediaDuration);
                        }
                    }

                    // Once a segment reports an error, that segment and every one after it get the
                    // default error code as their duration played.
                    if (codeSegment.hasError()) {
                        stopCounting = true;
                    }
                    if (stopCounting) {
                        codeSegment.setDurationPlayed(T_StaticDefaultValues.getDefaultErrorCode());
                    }

                    // A downgrade is counted whenever the manifest bitrate drops between
                    // consecutive segments. The first segment has none before it and never counts,
                    // whatever its bitrate (-1 when unknown). Example: 800, 1200, 600, 600 gives one
                    // downgrade.
                    if (previousCodeSegmentBitrate > codeSegment.getManifestBitrate()) {
                        qualityDowngradeCount++;
                    }
                    previousCodeSegmentBitrate = codeSegment.getManifestBitrate();
                }

                // Total test time, measured from the first buffering event to this state change.
                videoTestDuration = (int) (eventTime.realtimeMs - videoTestStartTime);

                // Bytes transferred are stored only when the baseline was positive and the counter
                // has not gone backwards; otherwise byteTransferred is left unchanged.
                if (bytesCountBefore > 0) {
                    bytesCountAfter = TTQoSFileIO.getTrafficStats(true, useStat, uid);
                    if (bytesCountAfter >= bytesCountBefore) {
                        byteTransferred = bytesCountAfter - bytesCountBefore;
                    }
                }
                // Reached at the end of the test; the listener is removed inside releasePlayer
                // before stop, so this branch is not entered again.
                releasePlayer();
            }
            break;
            case Player.STATE_READY:
                TULog.utilitiesLog(TUBaseLogCode.INFO.low, "TTQoSVideoPlayer",
                        "PLAYER Ready", null);

                // Only the first ready state initialises playback; later ready states just close
                // any pending stall.
                if (playbackStartTimestamp < 0) {
                    // the first measurement
                    playbackStartTimestamp = TUUtilityFunctions
                            .getCurrentTimeSecondsRounded(System.currentTimeMillis());
                    // Live streams use the configured playback length; other streams use the
                    // duration reported by the player, cast to int.
                    resourceDuration = isLive ? videoPlaybackLength : (int) player.getDuration();

                    initializeStallDetector(stallDetector);
                    // Time from the first buffering event to the first ready state.
                    initBufferInterval = (int) (eventTime.realtimeMs - videoTestStartTime);
                    videoPlaybackStartElapsedTime = eventTime.realtimeMs;

                    // Captures the live offset with isDynamic true, so later positions are
                    // measured from this point.
                    if (isLive) {
                        relativePlaybackPositionForLiveStream = getCurrentPlaybackPosition(true,
                                relativePlaybackPositionForLiveStream, eventTime.eventPlaybackPositionMs, eventTime);
                    }
                }
                // Records a stall as the time from its buffering event to this ready state:
                // buffering at 10000 ms realtime and ready at 11500 gives 1500 ms.
                if (videoStartBuffering > 0) {
                    BufferUnderrunEvents bufferUnderrunEvent = new BufferUnderrunEvents(
                            TUUtilityFunctions.getCurrentTimeSecondsRounded(startBufferingTimestamp),
                            (int) (eventTime.realtimeMs - videoStartBuffering),
                            bufferingEventPlaybackPostion
                    );
                    bufferUnderrunEvents.add(bufferUnderrunEvent);

                    videoStartBuffering = 0;
                    bufferingEventPlaybackPostion = T_StaticDefaultValues.getDefaultErrorCode();
                    startBufferingTimestamp = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
                }
                break;
        }
    }

    // ************************************** STALL DETECTION ************************************** //

    @Override
    public boolean stopPlaybackIfVideoLengthExceeded(long newPlaybackPosition) {
        // Stops a live test once its position passes the configured length. exoV211 stops at once;
        // later levels also require that much wall-clock time since playback started. Example:
        // length 20000, position 21000, elapsed 15000 keeps playing.
        if (isLive && newPlaybackPosition > 0
            && newPlaybackPosition > videoPlaybackLength
            && player != null) {
            // from 2.12 on, playback also has to have run for the configured length
            if (exoplayerVersion < ExoPlayerVersionEnum.exoV212.getValue()
                || SystemClock.elapsedRealtime() - videoPlaybackStartElapsedTime
                    >= videoPlaybackLength) {
                isPlaybackRunning = false;
                // Saved before stopping, so the idle handler can close the last code segment at
                // this position.
                lastPlaybackPosition = newPlaybackPosition;
                // Stopping moves the player to idle, and the state handler then finalises the
                // results and releases it.
                player.stop(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Polls the playback position every 500 ms on stallHandler while playback is running, feeding
     * the stall count and the live length check.
     */
    public class StallDetector implements Runnable {

        private StallDetector() {
        }

        @Override
        public void run() {
            // Does nothing once the player is released or playback has stopped, which ends the
            // polling.
            if (player != null && isPlaybackRunning) {
                try {
                    long newPlaybackPosition = getCurrentPlaybackPosition(false,
                            relativePlaybackPositionForLiveStream,
                            player.getCurrentPosition(), null);
                    incrementVideoStallCount(newPlaybackPosition);
                    // Updated after incrementVideoStallCount, so that call compares the new
                    // position against the previous poll.
                    oldPlaybackPosition = newPlaybackPosition;
                    if (!stopPlaybackIfVideoLengthExceeded(newPlaybackPosition)) {
                        // Reschedules only while the length check has not stopped playback.
                        stallHandler.postDelayed(this, 500L);
                    }
                } catch (final Exception e) {
                    final String ERROR_MESSAGE = "Ex in stall detector.";
                    // Any exception cancels pending runs, so polling stops for the rest of the
                    // test.
                    stallHandler.removeCallbacks(this);
                    TULog.utilitiesLog(TUBaseLogCode.WARNING.low, "TTQoSVideoPlayer",
                            ERROR_MESSAGE, e);
                }
            }
        }
    }

    // ************************************** GETTERS ************************************** //

    public String getVideoServers() {
        return TUUtilityFunctions.getArrayOfArraysAsString(videoServers);
    }

    public int getStreamErrorCount() {
        return streamErrors.size();
    }

    public String getStreamErrors() {
        return TUUtilityFunctions.getArrayOfArraysAsString(streamErrors);
    }

    public double getInitialEstimatedLinkSpeed() {
        return initialEstimatedLinkSpeed;
    }

    public int getMediaSegmentCount() {
        // Holds the default error code until the first completed media load.
        return mediaSegmentCount;
    }

    public int getCodeSegmentCount() {
        return codeSegmentList.size();
    }

    public int getQualityDowngradeCount() {
        // Zero or more only after the test has finished; before that it holds the default error
        // code.
        return qualityDowngradeCount;
    }

    public String getVideoCodeSegments() {
        return TUUtilityFunctions.getArrayOfArraysAsString(codeSegmentList);
    }

    /**
     * Formats the test settings as a bracketed, comma-separated list. A link containing '[', ','
     * or ']' would break that format, so it is replaced with the error code string, as is a
     * missing link.
     */
    @Override
    public String getVideoConfig() {
        String videoAddressValue = T_StaticDefaultValues.getDefaultErrorCodeString();
        if (this.videoTestLink != null && !this.videoTestLink
                .matches(".*[\\[,\\]].*")) {
            videoAddressValue = videoTestLink;
        }

        // The cookie has three outcomes: missing gives the not-performed string, present with '[',
        // ',' or ']' gives the error code string, and anything else is written as it is.
        String cookieValue = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        if (videoTestCookie != null) {
            cookieValue = T_StaticDefaultValues.getDefaultErrorCodeString();
            if (!videoTestCookie.matches(".*[\\[,\\]].*")) {
                cookieValue = videoTestCookie;
            }
        }

        return String.format(Locale.ENGLISH, "[%d,%s,%d,%s]",
                resourceDuration,
                videoAddressValue,
                videoTestType,
                cookieValue);
    }

    // ************************************** STREAM ERRORS ************************************** //

    public class StreamError {

        /**
         * Time of the error, in rounded seconds.
         */
        private final long timestamp;
        private final String type;

        public StreamError(long timestamp, String type) {
            this.timestamp = timestamp;
            this.type = type;
        }

        @Override
        public String toString() {
            String defaultValue = T_StaticDefaultValues.getDefaultErrorCodeString();

            String typeValue = defaultValue;
            // A type containing '[', ',' or ']' is replaced with the error code string to keep the
            // bracketed output parseable.
            if (type != null && !type.matches(".*[\\[,\\]].*")) {
                typeValue = this.type;
            }

            return String.format(Locale.ENGLISH, "[%d,%s]",
                    timestamp,
                    typeValue);
        }
    }

    // ************************************** MEDIA SERVERS ************************************** //

    public class MediaSegmentAddress {

        /**
         * Time of the lookup, in rounded seconds.
         */
        private final long timestamp;
        private final String hostName;
        /**
         * Compared in processOnLoadCompleted to collapse repeated servers.
         */
        private final String ipAddress;

        public MediaSegmentAddress(long timestamp, String hostName, String ipAddress) {
            this.timestamp = timestamp;
            this.hostName = hostName;
            this.ipAddress = ipAddress;
        }

        @Override
        public String toString() {
            String defaultValue = T_StaticDefaultValues.getDefaultErrorCodeString();

            String hostNameValue = defaultValue;
            // Host name and IP address are each replaced with the error code string when null or
            // when they contain '[', ',' or ']'.
            if (hostName != null && !hostName.matches(".*[\\[,\\]].*")) {
                hostNameValue = hostName;
            }

            String ipAddressValue = defaultValue;
            if (ipAddress != null && !ipAddress.matches(".*[\\[,\\]].*")) {
                ipAddressValue = ipAddress;
            }

            return String.format(Locale.ENGLISH, "[%d,%s,%s]",
                    timestamp,
                    hostNameValue,
                    ipAddressValue);
        }
    }

    // ************************************ BUFFER UNDERRUN EVENTS *********************************** //

    public static class BufferUnderrunEvents {

        /**
         * Start of the stall, in rounded seconds.
         */
        private final long timestamp;
        /**
         * Length of the stall in milliseconds, from its buffering event to the next ready state.
         */
        private final int duration;
        private final long playbackPosition;

        public BufferUnderrunEvents(long timestamp, int duration, long playbackPosition) {
            this.timestamp = timestamp;
            this.duration = duration;
            this.playbackPosition = playbackPosition;
        }

        @Override
        public String toString() {
            // All three values are numbers, so no character check is needed before formatting.
            return String.format(Locale.ENGLISH, "[%d,%d,%d]",
                    timestamp,
                    duration,
                    playbackPosition);
        }
    }

    // ************************************** ANALYTICS LISTENERS ************************************** //

    public class TTExoAnalyticsListener implements AnalyticsListener {

        /**
         * Private constructor; the subclasses created in startVideoTest override onPlayerError for
         * each version level.
         */
        private TTExoAnalyticsListener() {
        }

        /**
         * Both the older and the newer state callbacks are routed to the same handler.
         */
        @Override
        public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady,
                                         int playbackState) {
            processOnPlayerStateChanged(eventTime, playbackState);
        }

        @Override
        public void onPlaybackStateChanged(EventTime eventTime, int state) {
            processOnPlayerStateChanged(eventTime, state);
        }

        /**
         * The overloads taking MediaSourceEventListener types serve exoV211, whose handler
         * branches cast to those types; the overloads taking h3.q_2 and t_2 below serve exoV212
         * and later.
         */
        public void onDownstreamFormatChanged(EventTime eventTime,
                                              MediaSourceEventListener.MediaLoadData mediaLoadData) {
            processOnDownstreamFormatChanged(eventTime, mediaLoadData);
        }

        public void onLoadStarted(EventTime eventTime,
                                  MediaSourceEventListener.LoadEventInfo loadEventInfo,
                                  MediaSourceEventListener.MediaLoadData mediaLoadData) {
            processOnLoadStarted(eventTime, loadEventInfo, mediaLoadData);
        }

        public void onLoadCompleted(EventTime eventTime,
                                    MediaSourceEventListener.LoadEventInfo loadEventInfo,
                                    MediaSourceEventListener.MediaLoadData mediaLoadData) {
            processOnLoadCompleted(eventTime, loadEventInfo, mediaLoadData);
        }

        public void onLoadError(EventTime eventTime,
                                MediaSourceEventListener.LoadEventInfo loadEventInfo,
                                MediaSourceEventListener.MediaLoadData mediaLoadData,
                                IOException error, boolean wasCanceled) {
            processOnLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled);
        }

        public void onLoadCanceled(EventTime eventTime,
                                   MediaSourceEventListener.LoadEventInfo loadEventInfo,
                                   MediaSourceEventListener.MediaLoadData mediaLoadData) {
            processOnLoadCancelled(eventTime, loadEventInfo, mediaLoadData);
        }

        @Override
        public void onDownstreamFormatChanged(EventTime eventTime,
                                              t_2 mediaLoadData) {
            processOnDownstreamFormatChanged(eventTime, mediaLoadData);
        }

        @Override
        public void onLoadStarted(EventTime eventTime,
                                  h3.q_2 loadEventInfo,
                                  t_2 mediaLoadData) {
            processOnLoadStarted(eventTime, loadEventInfo, mediaLoadData);
        }

        @Override
        public void onLoadCompleted(EventTime eventTime,
                                    h3.q_2 loadEventInfo,
                                    t_2 mediaLoadData) {
            processOnLoadCompleted(eventTime, loadEventInfo, mediaLoadData);
        }

        @Override
        public void onLoadError(EventTime eventTime,
                                h3.q_2 loadEventInfo,
                                t_2 mediaLoadData,
                                IOException error, boolean wasCanceled) {
            processOnLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled);
        }

        @Override
        public void onLoadCanceled(EventTime eventTime,
                                   h3.q_2 loadEventInfo,
                                   t_2 mediaLoadData) {
            processOnLoadCancelled(eventTime, loadEventInfo, mediaLoadData);
        }

        /**
         * Only the bitrate estimate is used; load time and byte totals are ignored.
         */
        @Override
        public void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs,
                                        long totalBytesLoaded,
                                        long bitrateEstimate) {
            processOnBandwidthEstimate(bitrateEstimate);
        }

        /**
         * Defers to the interface default; the version-specific subclasses replace this to record
         * an error status.
         */
        @Override
        public void onPlayerError(EventTime eventTime,
                                  PlaybackException error) {
            AnalyticsListener.super.onPlayerError(eventTime, error);
        }
    }
}
