/*
 * Work is split across threads. setupPlayer builds the player, and startPlayback and release post
 * their steps to the monitor handler, while reportEvent and getCurrentPosition read the player
 * from the calling thread. The player field is volatile, and readers copy it into a local before
 * use because release clears it. setupPlayer, startPlayback and reportEvent check the inherited
 * released flag, so calls after a release do not act on a player. Results reach the base class
 * through onDurationKnown, onVideoFormat, onPositionSample and finish.
 */
package app.video;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.a1_2;
import com.google.android.exoplayer2.l_2;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import app.config.AdaptiveConfig;
import app.core.DeviceSdk;
import app.detector.ServiceStateDetector;
import app.service.ExoPlayerEventListenerFactory;
import app.time.DateTimeRepository;
import app.util.CommonUtils2;
import cellinfo.ConnectionTypeChecker;
import h3.MediaSource;
import network.ConnectivityRepository;
import videoplayer.PhoneStateMonitor;

/**
 * The ExoPlayer-backed video player of a video test. The player is built on the handler thread
 * (setupPlayer, through PlayerFactory with the test's adaptive settings and buffer sizes), with the
 * analytics listener and the video listener the two factories make and a listener of its own for the
 * playback state. Its position is polled about once a second (PollingTask), and the test ends when
 * the requested length has played or the video ends.
 */
public final class ExoVideoPlayer extends VideoPlayerController {

    /** reportEvent type: a position update. */
    public static final int EVENT_POSITION_UPDATE = 4;

    /** The load control's minimum and maximum buffer, and the buffer needed to start and to restart. */
    public int[] bufferDurations;
    /**
     * Settings handed to PlayerFactory when the player is built; setupPlayer is where they are
     * read.
     */
    public AdaptiveConfig exoPlayerSettings;
    public String usedClient;
    /**
     * Told once the player exists, with that player; when it is null no one is told.
     */
    public PlayerCreatedListener playerCreatedListener;
    public PollingCallback pollingCallback;
    /** Cleared when the player is released, which ends the position polling. */
    public volatile boolean polling = true;

    private final ConnectionTypeChecker connectionTypeChecker;
    private final CommonUtils2 exoPlayerVersionChecker;
    private final PlayerVideoEventListenerFactory videoListenerFactory;
    private final ExoPlayerEventListenerFactory eventListenerFactory;
    private final DefaultHttpDataSourceFactoryProvider dataSourceFactoryProvider;
    private volatile ExoPlayer player;

    public ExoVideoPlayer(Context context,
                          ServiceStateDetector serviceStateDetector,
                          ConnectivityRepository connectivityRepository,
                          DeviceSdk deviceSdk,
                          ConnectionTypeChecker connectionTypeChecker,
                          CommonUtils2 exoPlayerVersionChecker,
                          PlayerVideoEventListenerFactory exoPlayerVideoListenerFactory,
                          ExoPlayerEventListenerFactory exoPlayerEventListenerFactory,
                          DefaultHttpDataSourceFactoryProvider httpDataSourceFactoryProvider,
                          DateTimeRepository dateTimeRepository) {
        // Each player gets its own PhoneStateMonitor, built from the context and
        // serviceStateDetector.
        super(context, connectivityRepository, dateTimeRepository, new PhoneStateMonitor(context, serviceStateDetector));
        this.connectionTypeChecker = connectionTypeChecker;
        this.exoPlayerVersionChecker = exoPlayerVersionChecker;
        this.videoListenerFactory = exoPlayerVideoListenerFactory;
        this.eventListenerFactory = exoPlayerEventListenerFactory;
        this.dataSourceFactoryProvider = httpDataSourceFactoryProvider;
        this.progressUpdater = new PollingTask(this);
    }

    @Override
    public void setupPlayer() {
        // After a release no player is built, so the player field stays null and startPlayback
        // does nothing.
        if (released.get()) {
            return;
        }
        final int[] buffers = bufferDurations;
        // A load control is made only from exactly four buffer values. Null or any other count,
        // say three, passes null and leaves buffering to PlayerFactory.
        final l_2 loadControl = buffers != null && buffers.length == 4
                ? new l_2(buffers[0], buffers[1], buffers[2], buffers[3]) : null;
        final a1_2 player = PlayerFactory.createPlayer(context, exoPlayerSettings, connectionTypeChecker,
                exoPlayerVersionChecker, loadControl);
        player.addAnalyticsListener(eventListenerFactory.create(this));
        player.addListener(videoListenerFactory.create(this));
        // On STATE_READY the duration and format are taken before the state goes on to the base
        // class, so both are known by the time it sees the ready state.
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (playbackState == Player.STATE_READY) {
                    learnMedia(player);
                }
                ExoVideoPlayer.this.onPlaybackStateChanged(playbackState);
            }
        });
        // Set only after all listeners are attached, so the other methods never see a player
        // without them.
        this.player = player;
        addEvent("PLAYER_CREATED", null);
        final PlayerCreatedListener createdListener = playerCreatedListener;
        if (createdListener != null) {
            createdListener.onPlayerCreated(player);
        }
    }

    @Override
    public void startPlayback(final TextSource resource) {
        // The player and released are checked again when the posted block runs, since a release
        // may come between posting and running.
        monitorHandler.post(() -> {
            final ExoPlayer player = this.player;
            if (player == null || released.get()) {
                return;
            }
            final DataSource.Factory dataSourceFactory = dataSourceFactoryProvider.create();
            final MediaItem mediaItem = MediaItem.fromUri(resource.uri);
            final MediaSource mediaSource;
            // DASH and HLS get their own source factories; any other format is played as a
            // progressive stream.
            switch (detectVideoFormat(resource)) {
                case DASH:
                    mediaSource = new DashMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
                    break;
                case HLS:
                    mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
                    break;
                default:
                    mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
                    break;
            }
            onPreparing();
            player.setMediaSource(mediaSource);
            // Preparing with play-when-ready set starts playback as soon as the player is ready.
            player.prepare();
            player.setPlayWhenReady(true);
            addEvent("STARTED", null);
            // The listener is copied once so the null check and the call see the same object.
            final VideoMeasurementListener listener = this.listener;
            if (listener != null) listener.onCustomEvent(VideoEvent.STARTED);
        });
    }

    @Override
    public long getCurrentPosition() {
        final ExoPlayer player = this.player;
        return player != null ? player.getCurrentPosition() : 0L;
    }

    /**
     * An event of the polling loop. A position update tells the listener the position, records it
     * with the buffered position, and ends the test once the requested length has played.
     */
    public void reportEvent(int type, Object payload) {
        if (type != EVENT_POSITION_UPDATE) {
            return;
        }
        final ExoPlayer player = this.player;
        // With no player the position is 0. The listener is still told, but no sample is recorded.
        final long position = player != null ? player.getCurrentPosition() : 0L;
        if (player != null && !released.get()) {
            onPositionSample(position, player.getBufferedPosition());
        }
        final VideoMeasurementListener listener = this.listener;
        if (listener != null) {
            listener.onVideoCurrentPositionUpdate(position);
        }
        final Handler handler = monitorHandler;
        // A length of 0 or less means no limit. With videoLengthMillis 30000, a poll at 30012 ms
        // posts the finish; the block checks released again when it runs, since polls may keep
        // coming until the release.
        if (videoLengthMillis > 0L && position >= videoLengthMillis && !released.get() && handler != null) {
            handler.post(() -> {
                if (released.get()) {
                    return;
                }
                addEvent("FINISHED", null);
                // The player is released before finish is told, with the test's timeoutReason.
                release();
                finish(timeoutReason);
            });
        }
    }

    @Override
    protected void releasePlayer() {
        // Cleared first so the polling loop stops before the player goes away.
        polling = false;
        final ExoPlayer player = this.player;
        if (player != null) {
            // Duration and format are read once more here, so the last values the player holds are
            // kept.
            learnMedia(player);
        }
        final Handler handler = monitorHandler;
        final HandlerThread thread = handlerThread;
        // Without a handler or its thread, the player is released right here on the calling
        // thread.
        if (handler == null || thread == null) {
            if (player != null) player.release();
            this.player = null;
            return;
        }
        // Otherwise the release runs on the handler thread, where ExoPlayer is used, and
        // quitSafely lets messages already due there run before the thread stops.
        handler.post(() -> {
            if (player != null) player.release();
            this.player = null;
            thread.quitSafely();
        });
    }

    /** Takes the media's duration and the video's format from the player. */
    private void learnMedia(ExoPlayer player) {
        final long duration = player.getDuration();
        // C.TIME_UNSET, an unknown duration, is passed on as -1.
        onDurationKnown(duration == C.TIME_UNSET ? -1L : duration);
        onVideoFormat(player.getVideoFormat());
    }
}
