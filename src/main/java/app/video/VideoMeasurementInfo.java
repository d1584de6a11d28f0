package app.video;

/**
 * What a video test measured, as the player hands it over: times in ms, -1 for what was not
 * measured. The resolution and codec fields hold what the player last learnt of the video.
 */
public final class VideoMeasurementInfo {

    public long videoLength = -1L;
    public long timeToFirstFrame = -1L;
    public long bufferingTime = -1L;
    public long bufferingCount = -1L;
    public long seekingTime = -1L;
    public long seekingCount = -1L;
    public long playingTime = -1L;
    public String events = "";
    public String trafficEvents = "";
    public String bufferingUpdatesEvents = "";
    public boolean networkChanged;
    public String platform = "UNKNOWN";
    public String resource = "";
    public String networkInterface;
    public String ip = "";
    public String host = "";
    public long initialisationTime = -1L;
    public long videoInfoFetchTime = -1L;
    public String mime = "";
    public int videoHeight = -1;
    public int videoWidth = -1;
    public String codec = "";
    public int codecProfile = -1;
    public int codecLevel = -1;
    public String screenInfo;
    public PlaybackStats playbackStats;
    public int timeoutReason;
    public long requestedVideoLengthMillis = -1L;
    public boolean qualityChanged;
    public String requestedQuality;

    public double initialBufferTime = -1D;
    public double videoPlayDuration = -1D;
    public double stallingRatio = -1D;
    public int videoResolution = -1;
    public int videoCode = -1;
    public int videoCodeProfile = -1;
    public int videoCodeLevel = -1;
}
