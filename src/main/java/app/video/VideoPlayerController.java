package app.video;

import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import app.time.DateTimeRepository;
import background.TrafficStatsMonitor;
import datasource.VideoFormat;
import event.Event;
import network.ConnectivityMonitor;
import network.ConnectivityRepository;
import org.json.JSONArray;
import testconfig.VideoTestConfig;
import videoplayer.NetworkStateTracker;
import videoplayer.PhoneStateMonitor;

/**
 * Drives one video test: the test (PlatformVideoTestJob) sets it up, calls initialise() and
 * startPlayback(), and the player implementation reports the playback through the methods below.
 * The controller records named events, keeps the timeouts (its CountDownTimers, and the named
 * timeouts of scheduleTimeout), works out the playback figures, and once the test ends (finish)
 * fetches the video's and server's information and hands the result to the listener.
 */
public abstract class VideoPlayerController {

    /** What publishResult is given to reach the controller; declares nothing. */
    public interface Callback {
    }

    /** Told when the player of a test has been created. */
    public interface PlayerCreatedListener {
        void onPlayerCreated(ExoPlayer player);
    }

    /** urlResolutionMode asking for the video's URL from the URL checker endpoint. */
    public static final int URL_RESOLUTION_MODE_REMOTE = 2;

    public final Context context;
    public final ConnectivityRepository connectivityRepository;
    public final DateTimeRepository dateTimeRepository;

    public volatile VideoMeasurementListener listener;
    /** Set by release(); the test clears it before it starts a player again. */
    public final AtomicBoolean released = new AtomicBoolean(false);
    private final AtomicBoolean finished = new AtomicBoolean(false);

    public VideoTestConfig testConfig;
    public String platform = "UNKNOWN";
    public String videoUrl;
    public volatile String ip = "";
    public volatile String host = "";
    /** How much of the video to play (ms); 0 or less plays it to its end. */
    public long videoLengthMillis;

    /** Uptime (ms) at the test's start and at the start of the player's initialisation. */
    public long startTime;
    public long initialisationStartTime;

    public CountDownTimer globalTestTimer;
    public CountDownTimer bufferingTimer;
    public CountDownTimer playerLoadingTimer;
    public long globalTestTimeoutMillis;
    public long bufferingTimeoutMillis;
    public long playerLoadingTimeoutMillis;
    public long informationTimeoutMillis;
    public int timeoutReason;

    public double initialBufferTime = -1D;
    public double videoPlayDuration = -1D;
    public double stallingRatio = -1D;
    public int videoResolution = -1;
    public int videoCode = -1;
    public int videoCodeProfile = -1;
    public int videoCodeLevel = -1;

    public Thread progressUpdaterThread;
    public Runnable progressUpdater;
    /** The thread the player and the timers run on; started by initialise(). */
    public HandlerThread handlerThread;
    public Handler monitorHandler;
    public final NetworkStateTracker networkStateTracker = new NetworkStateTracker();
    public ConnectivityMonitor connectivityMonitor;
    public final PhoneStateMonitor phoneStateMonitor;
    public TrafficStatsMonitor trafficStatsMonitor;

    private final long createdTime = SystemClock.uptimeMillis();
    private final List<Event> events = Collections.synchronizedList(new ArrayList<>());
    private final JSONArray trafficEvents = new JSONArray();
    private final JSONArray bufferingUpdates = new JSONArray();

    private boolean bufferingTimeoutArmed;
    private long preparedTime;
    private long readyTime;
    private long firstFrameTime;
    private long stallStartTime;
    private long bufferingTime;
    private int bufferingCount;
    private long playingSince;
    private long playingTime;
    private Format videoFormat;
    private int qualitySwitchCounter;
    private long mediaDurationMs = -1L;
    private VideoMeasurementInfo pendingInfo;

    protected VideoPlayerController(Context context, ConnectivityRepository connectivityRepository,
                                    DateTimeRepository dateTimeRepository, PhoneStateMonitor phoneStateMonitor) {
        this.context = context;
        this.connectivityRepository = connectivityRepository;
        this.dateTimeRepository = dateTimeRepository;
        this.phoneStateMonitor = phoneStateMonitor;
    }

    /**
     * Whether the test asks the URL checker endpoint for the video's URL: only in the remote mode,
     * and only for the platforms whose URLs must be resolved.
     */
    public static boolean requestResourceInfoRemotely(int urlResolutionMode, String platform) {
        return urlResolutionMode == URL_RESOLUTION_MODE_REMOTE
                && ("YOUTUBE".equals(platform) || "FACEBOOK".equals(platform) || "TWITCH".equals(platform));
    }

    /** Hands the result to the listener of the controller behind [callback]. */
    public static void publishResult(Callback callback, VideoMeasurementInfo info) {
        final VideoMeasurementListener listener = ((PlayerCallbackAdapter) callback).player.listener;
        if (listener != null) {
            listener.onVideoMeasurementResult(info);
        }
    }

    /** Builds the player on the calling thread (the handler thread). */
    public abstract void setupPlayer();

    /** Plays [resource] once the player is set up. */
    public abstract void startPlayback(TextSource resource);

    /** The playback position (ms), 0 before playback. */
    public abstract long getCurrentPosition();

    /** Releases the player. */
    protected abstract void releasePlayer();

    /** Starts the thread the player and the timers run on, and starts watching the network. */
    public void initialise() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("VIDEO-PLAYER-THREAD");
            handlerThread.start();
            monitorHandler = new Handler(handlerThread.getLooper());
        }
        networkStateTracker.start(connectivityRepository.activeNetworkInfo());
    }

    /** The stream type of [resource], told by its URL. */
    public VideoFormat detectVideoFormat(TextSource resource) {
        final String url = resource.uri == null ? "" : resource.uri.toLowerCase(Locale.US);
        final String path = Uri.parse(url).getPath() == null ? url : Uri.parse(url).getPath();
        if (path.endsWith(".mpd") || url.contains("dash")) {
            return VideoFormat.DASH;
        }
        if (path.endsWith(".m3u8") || url.contains("hls")) {
            return VideoFormat.HLS;
        }
        return VideoFormat.PROGRESSIVE;
    }

    /** Records a named event with its parameters (null for none), stamped with the ms since the start. */
    public void addEvent(String name, List<Event.EventParam> params) {
        final long base = startTime > 0 ? startTime : createdTime;
        events.add(new Event(name, params == null ? null : params.toArray(new Event.EventParam[0]),
                SystemClock.uptimeMillis() - base));
    }

    public void reportError(String error) {
        final ArrayList<Event.EventParam> params = new ArrayList<>();
        params.add(new Event.EventParam(error, "ERROR"));
        addEvent("ERROR", params);
        final VideoMeasurementListener listener = this.listener;
        if (listener != null) {
            listener.onVideoError(error);
            listener.onCustomEvent(VideoEvent.ERROR);
        }
    }

    /** Ends the test now, with what it has measured. */
    public void stopTest() {
        addEvent("STOPPED", null);
        release();
        finish(timeoutReason);
    }

    /** Stops the test without handing over a result. */
    public void clear() {
        finished.set(true);
        release();
    }

    /**
     * Arms the timeout [name] for [timeoutMs] (none when 0 or less). The player-loading timer
     * (PlayerLoadingTimeout) starts now and stops once the player is ready; the buffering timer
     * (PlayerBufferingTimeout) runs while the player buffers, its time left carried from one
     * buffering to the next. The global timer is started by GlobalTimeoutStarter; seeking is not
     * tested and the information request keeps its own timeout.
     */
    public void scheduleTimeout(int timeoutMs, String name) {
        if (timeoutMs <= 0 || monitorHandler == null) {
            return;
        }
        switch (name) {
            case "INITIALISATION_TIMEOUT":
                playerLoadingTimeoutMillis = timeoutMs;
                monitorHandler.post(() -> {
                    if (readyTime == 0L && !released.get()) new PlayerLoadingTimeout(this).run();
                });
                break;
            case "BUFFERING_TIMEOUT":
                bufferingTimeoutMillis = timeoutMs;
                bufferingTimeoutArmed = true;
                break;
            default:
                break;
        }
    }

    /** Stops the player, the timers and the monitors; only the first call acts. */
    public void release() {
        if (!released.compareAndSet(false, true)) {
            return;
        }
        cancel(globalTestTimer);
        cancel(bufferingTimer);
        cancel(playerLoadingTimer);
        stopMonitors();
        updatePlaying(false);
        if (stallStartTime > 0L) {
            bufferingTime += SystemClock.uptimeMillis() - stallStartTime;
            stallStartTime = 0L;
        }
        releasePlayer();
    }

    /** Stops watching the network and the traffic, and stops the position updates. */
    protected void stopMonitors() {
        if (connectivityMonitor != null) connectivityMonitor.stop();
        phoneStateMonitor.unregister();
        if (trafficStatsMonitor != null) trafficStatsMonitor.stop();
    }

    private static void cancel(CountDownTimer timer) {
        if (timer != null) timer.cancel();
    }

    /**
     * Ends the test: works out the figures, then on a thread of its own fetches the video's and the
     * server's information and publishes the result (InfoFetchTask). Only the first call acts.
     */
    public void finish(int reason) {
        if (!finished.compareAndSet(false, true)) {
            return;
        }
        timeoutReason = reason;
        release();
        final VideoMeasurementInfo info = buildMeasurementInfo();
        pendingInfo = info;
        final VideoMeasurementListener listener = this.listener;
        if (listener != null) listener.onCustomEvent(VideoEvent.FINISHED);
        new Thread(new InfoFetchTask(info, new PlayerCallbackAdapter(this), this), "VIDEO-INFO-THREAD").start();
    }

    // Called by the player implementation as playback goes on.

    /** The media is being prepared for playback. */
    protected void onPreparing() {
        preparedTime = SystemClock.uptimeMillis();
        addEvent("PLAYER_PREPARING", null);
        final VideoMeasurementListener listener = this.listener;
        if (listener != null) listener.onCustomEvent(VideoEvent.PLAYER_PREPARING);
    }

    /** The player's state changed (Player.STATE_ constants); called on the player's thread. */
    protected void onPlaybackStateChanged(int state) {
        final long now = SystemClock.uptimeMillis();
        final VideoMeasurementListener listener = this.listener;
        switch (state) {
            case Player.STATE_BUFFERING:
                addEvent("START_BUFFERING", null);
                if (bufferingTimeoutArmed && !released.get()) {
                    cancel(bufferingTimer);
                    new PlayerBufferingTimeout(this).run();
                }
                if (firstFrameTime > 0L && stallStartTime == 0L) {
                    stallStartTime = now;
                    bufferingCount++;
                }
                if (listener != null) listener.onBufferingStarted();
                break;
            case Player.STATE_READY:
                cancel(bufferingTimer);
                if (readyTime == 0L) {
                    readyTime = now;
                    cancel(playerLoadingTimer);
                    addEvent("PLAYER_READY", null);
                    if (listener != null) {
                        listener.onPlayerReady();
                        listener.onCustomEvent(VideoEvent.PLAYER_READY);
                    }
                }
                if (stallStartTime > 0L) {
                    bufferingTime += now - stallStartTime;
                    stallStartTime = 0L;
                    addEvent("STOP_BUFFERING", null);
                    if (listener != null) listener.onBufferingEnded();
                }
                break;
            case Player.STATE_ENDED:
                addEvent("FINISHED", null);
                if (listener != null) listener.onVideoEnded();
                release();
                finish(timeoutReason);
                break;
            default:
                break;
        }
    }

    /** The first frame was shown: the initial buffering is over. */
    public void stopBuffering() {
        if (firstFrameTime != 0L) {
            return;
        }
        firstFrameTime = SystemClock.uptimeMillis();
        addEvent("FIRST_FRAME", null);
        final VideoMeasurementListener listener = this.listener;
        if (listener != null) {
            listener.onFirstFrame();
            listener.onBufferingEnded();
        }
    }

    /** The media's duration became known. */
    protected void onDurationKnown(long durationMs) {
        mediaDurationMs = durationMs;
    }

    /** The video's format became known or changed. */
    protected void onVideoFormat(Format format) {
        if (format == null) {
            return;
        }
        final Format previous = videoFormat;
        if (previous != null && (previous.bitrate != format.bitrate || previous.height != format.height)) {
            qualitySwitchCounter++;
        }
        videoFormat = format;
        if (format.width > 0 && format.height > 0) {
            videoSizeChanged(format.width, format.height);
        }
        final int[] profileAndLevel = codecProfileAndLevel(format.codecs);
        videoCodeProfile = profileAndLevel[0];
        videoCodeLevel = profileAndLevel[1];
    }

    /** Records a traffic sample of the test. */
    public void onTrafficUpdate(long elapsedMs, long receivedBytes, long sentBytes) {
        synchronized (trafficEvents) {
            trafficEvents.put(new JSONArray().put(elapsedMs).put(receivedBytes).put(sentBytes));
        }
    }

    /** Records the playback and buffered positions at a position update. */
    protected void onPositionSample(long positionMs, long bufferedPositionMs) {
        synchronized (bufferingUpdates) {
            bufferingUpdates.put(new JSONArray().put(SystemClock.uptimeMillis() - startTime).put(positionMs).put(bufferedPositionMs));
        }
    }

    // Called by ExoPlayerAnalyticsListener.

    /** The time fields of an analytics event. */
    public ArrayList<Event.EventParam> eventTimeParams(EventTime eventTime) {
        final ArrayList<Event.EventParam> params = new ArrayList<>();
        params.add(new Event.EventParam(eventTime.a, "REALTIME_MS"));
        params.add(new Event.EventParam(eventTime.currentPlaybackPositionMs, "PLAYBACK_POSITION_MS"));
        params.add(new Event.EventParam(eventTime.totalBufferedDurationMs, "BUFFERED_DURATION_MS"));
        return params;
    }

    /** The fields of a media format (none for a null one). */
    public static List<Event.EventParam> formatParams(Format format) {
        final List<Event.EventParam> params = new ArrayList<>();
        if (format == null) {
            return params;
        }
        params.add(new Event.EventParam(format.id, "FORMAT_ID"));
        params.add(new Event.EventParam(format.sampleMimeType != null ? format.sampleMimeType : format.containerMimeType, "MIME"));
        params.add(new Event.EventParam(format.codecs, "CODECS"));
        params.add(new Event.EventParam(format.bitrate, "BITRATE"));
        params.add(new Event.EventParam(format.width, "WIDTH"));
        params.add(new Event.EventParam(format.height, "HEIGHT"));
        params.add(new Event.EventParam(format.frameRate, "FRAME_RATE"));
        return params;
    }

    /** The fields of a load, then the time fields of its event. */
    public List<Event.EventParam> loadEventParams(EventTime eventTime, h3.q_2 loadEventInfo, h3.t_2 mediaLoadData) {
        final List<Event.EventParam> params = new ArrayList<>();
        params.add(new Event.EventParam(loadEventInfo.loadTaskId, "LOAD_TASK_ID"));
        params.add(new Event.EventParam(String.valueOf(loadEventInfo.uri), "URI"));
        params.add(new Event.EventParam(loadEventInfo.loadDurationMs, "LOAD_DURATION_MS"));
        params.add(new Event.EventParam(loadEventInfo.e, "BYTES_LOADED"));
        params.add(new Event.EventParam(mediaLoadData.a, "DATA_TYPE"));
        params.add(new Event.EventParam(mediaLoadData.b, "TRACK_TYPE"));
        params.add(new Event.EventParam(mediaLoadData.f, "MEDIA_START_TIME_MS"));
        params.add(new Event.EventParam(mediaLoadData.g, "MEDIA_END_TIME_MS"));
        params.addAll(eventTimeParams(eventTime));
        return params;
    }

    /** As loadEventParams, for the older load description types. */
    public List<Event.EventParam> legacyLoadEventParams(EventTime eventTime,
            MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
        final List<Event.EventParam> params = new ArrayList<>();
        params.add(new Event.EventParam(String.valueOf(loadEventInfo.uri), "URI"));
        params.add(new Event.EventParam(loadEventInfo.loadDurationMs, "LOAD_DURATION_MS"));
        params.add(new Event.EventParam(loadEventInfo.bytesLoaded, "BYTES_LOADED"));
        params.add(new Event.EventParam(mediaLoadData.trackType, "TRACK_TYPE"));
        params.addAll(eventTimeParams(eventTime));
        return params;
    }

    /** A format change of the older callback: a video track's format is taken as the video's. */
    public void downstreamFormatChanged(EventTime eventTime, MediaSourceEventListener.MediaLoadData mediaLoadData) {
        if (mediaLoadData.trackType == C.TRACK_TYPE_VIDEO) {
            onVideoFormat(mediaLoadData.trackFormat);
        }
    }

    /** Playback started or stopped; the time spent playing is summed. */
    public void playingChanged(EventTime eventTime, boolean isPlaying) {
        updatePlaying(isPlaying);
    }

    private synchronized void updatePlaying(boolean isPlaying) {
        final long now = SystemClock.uptimeMillis();
        if (isPlaying && playingSince == 0L) {
            playingSince = now;
        } else if (!isPlaying && playingSince > 0L) {
            playingTime += now - playingSince;
            playingSince = 0L;
        }
    }

    /** The player failed: the test ends. */
    public void playerError(EventTime eventTime, int errorCode) {
        final ArrayList<Event.EventParam> params = new ArrayList<>();
        params.add(new Event.EventParam(errorCode, "ERROR_CODE"));
        params.addAll(eventTimeParams(eventTime));
        addEvent("PLAYER_ERROR", params);
        reportError("PLAYER_ERROR_" + errorCode);
        release();
        finish(timeoutReason);
    }

    public void videoSizeChanged(int width, int height) {
        videoResolution = height;
    }

    // The video and server information, fetched at the end (InfoFetchTask).

    /** Fetches both informations of [url]; run by InfoFetchTask under its timeout. */
    public final class InformationTask implements Runnable {
        private final String url;

        public InformationTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            fetchVideoInformation(url);
            fetchServerInformation(url);
        }
    }

    /** Asks the video's server about the video (a HEAD request): its type, and how long that took. */
    public void fetchVideoInformation(String url) {
        final long start = SystemClock.elapsedRealtime();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            final int code = connection.getResponseCode();
            final String contentType = connection.getContentType();
            final VideoMeasurementInfo info = pendingInfo;
            if (info != null) {
                info.videoInfoFetchTime = SystemClock.elapsedRealtime() - start;
                if ((info.mime == null || info.mime.isEmpty()) && contentType != null) info.mime = contentType;
            }
            final ArrayList<Event.EventParam> params = new ArrayList<>();
            params.add(new Event.EventParam(code, "RESPONSE_CODE"));
            params.add(new Event.EventParam(contentType, "CONTENT_TYPE"));
            params.add(new Event.EventParam(connection.getContentLengthLong(), "CONTENT_LENGTH"));
            addEvent("VIDEO_INFORMATION", params);
        } catch (IOException | RuntimeException e) {
            addEvent("VIDEO_INFORMATION_FAILED", null);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /** Resolves the video server's address when the host resolution at the start did not. */
    public void fetchServerInformation(String url) {
        final VideoMeasurementInfo info = pendingInfo;
        if (info == null || !info.ip.isEmpty()) {
            return;
        }
        try {
            final String urlHost = Uri.parse(url).getHost();
            final InetAddress address = InetAddress.getByName(urlHost);
            ip = address.getHostAddress();
            host = urlHost;
            info.ip = ip;
            info.host = host;
        } catch (IOException | RuntimeException e) {
            addEvent("SERVER_INFORMATION_FAILED", null);
        }
    }

    // The result.

    private VideoMeasurementInfo buildMeasurementInfo() {
        final VideoMeasurementInfo info = new VideoMeasurementInfo();
        final long playedMs = playingTime;
        info.videoLength = mediaDurationMs;
        info.timeToFirstFrame = firstFrameTime > 0L ? firstFrameTime - startTime : -1L;
        info.bufferingTime = bufferingTime;
        info.bufferingCount = bufferingCount;
        info.playingTime = playedMs;
        info.events = Event.toJsonArray(new ArrayList<>(events)).toString();
        synchronized (trafficEvents) {
            info.trafficEvents = trafficEvents.toString();
        }
        synchronized (bufferingUpdates) {
            info.bufferingUpdatesEvents = bufferingUpdates.toString();
        }
        info.networkChanged = networkStateTracker.getNetworkChanged();
        info.networkInterface = networkStateTracker.getNetworkInterface();
        info.platform = platform;
        info.resource = testConfig != null ? testConfig.getResource() : "";
        info.requestedQuality = testConfig != null ? testConfig.getQuality() : null;
        info.ip = ip;
        info.host = host;
        info.initialisationTime = readyTime > 0L ? readyTime - initialisationStartTime : -1L;
        final Format format = videoFormat;
        if (format != null) {
            info.mime = format.sampleMimeType != null ? format.sampleMimeType
                    : format.containerMimeType != null ? format.containerMimeType : "";
            info.videoWidth = format.width;
            info.videoHeight = format.height;
            info.codec = format.codecs != null ? format.codecs : "";
        }
        info.codecProfile = videoCodeProfile;
        info.codecLevel = videoCodeLevel;
        info.screenInfo = screenInfo();
        info.timeoutReason = timeoutReason;
        info.requestedVideoLengthMillis = videoLengthMillis;
        info.qualityChanged = qualitySwitchCounter > 0;

        initialBufferTime = firstFrameTime > 0L && preparedTime > 0L ? (firstFrameTime - preparedTime) / 1000D : -1D;
        videoPlayDuration = playedMs / 1000D;
        stallingRatio = playedMs + bufferingTime > 0L ? bufferingTime / (double) (playedMs + bufferingTime) : -1D;
        final PlaybackStats stats = new PlaybackStats();
        stats.videoPlayDuration = videoPlayDuration;
        stats.stallingRatio = stallingRatio;
        stats.initialBufferTime = initialBufferTime;
        stats.bufferingCounter = bufferingCount;
        stats.seekingCounter = 0L;
        stats.qualitySwitchCounter = qualitySwitchCounter;
        info.playbackStats = stats;
        return info;
    }

    private String screenInfo() {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels + "@" + metrics.densityDpi;
    }

    /**
     * The profile and level of an AVC ("avc1.PPCCLL", hex) or HEVC ("hvc1.P.x.Lnn") codec string;
     * -1 for what the string does not tell.
     */
    static int[] codecProfileAndLevel(String codecs) {
        final int[] result = {-1, -1};
        if (codecs == null) {
            return result;
        }
        final String[] parts = codecs.split("\\.");
        try {
            if ((parts[0].equals("avc1") || parts[0].equals("avc3")) && parts.length > 1 && parts[1].length() == 6) {
                result[0] = Integer.parseInt(parts[1].substring(0, 2), 16);
                result[1] = Integer.parseInt(parts[1].substring(4, 6), 16);
            } else if ((parts[0].equals("hvc1") || parts[0].equals("hev1")) && parts.length > 3) {
                result[0] = Integer.parseInt(parts[1].replaceAll("[^0-9]", ""));
                result[1] = Integer.parseInt(parts[3].replaceAll("[^0-9]", ""));
            }
        } catch (NumberFormatException e) {
            return new int[] {-1, -1};
        }
        return result;
    }
}
