/*
 * Numeric fields start at the -1 sentinel (-1.0 for doubles) apart from testDuration and
 * timeoutReason, which start at 0; booleans start false, most strings empty, platform as UNKNOWN,
 * and errorDetail, networkInterface, requestedQuality and screenInfo stay null. toString builds a
 * multi-line report that covers only part of the fields.
 */
package app.video;

/** Holds the results of a video measurement. */
public final class VideoMeasurementResult {

    public long bitrate;
    public long bufferingCounter;
    public long bufferingTime;
    public String bufferingUpdatesEvents;
    public long duration;
    /**
     * Neither set by the constructor nor printed by toString, so it stays null until a caller
     * assigns it.
     */
    public String errorDetail;
    public String events;
    public long initialisationTime;
    public long seekingCounter;
    public long seekingTime;
    public long testDuration;
    public String trafficEvents;
    public long timeToFirstFrame;
    public String platform;
    public String networkInterface;
    public String resource;
    public String ip;
    public String host;
    public boolean networkChanged;
    public boolean qualityChanged;
    public String requestedQuality;
    public String mime;
    public int videoHeight;
    public int videoWidth;
    public String codec;
    public int profile;
    public int level;
    public double initialBufferTime;
    public double stallingRatio;
    public double videoPlayDuration;
    public int videoResolution;
    public int videoCode;
    public int videoCodeProfile;
    public int timeoutReason;
    public long requestedVideoLengthMillis;
    /**
     * From videoLength to codecLevel, plus qualitySwitchCounter, values are assigned at
     * declaration, which runs before the constructor body; none of these, nor screenInfo, appears
     * in toString.
     */
    public long videoLength = -1L;
    /**
     * Separate from bufferingCounter, which toString prints; seekingCount and seekingCounter split
     * the same way, each pair starting at -1.
     */
    public long bufferingCount = -1L;
    public long seekingCount = -1L;
    public long playingTime = -1L;
    public long videoInfoFetchTime = -1L;
    /**
     * Separate from profile and level, which the constructor also sets to -1 and which toString
     * prints instead.
     */
    public int codecProfile = -1;
    public int codecLevel = -1;
    public String screenInfo;
    public int qualitySwitchCounter = -1;

    public VideoMeasurementResult() {
        this.initialisationTime = -1L;
        this.timeToFirstFrame = -1L;
        this.bufferingTime = -1L;
        this.bufferingCounter = -1L;
        this.seekingTime = -1L;
        this.seekingCounter = -1L;
        this.events = "";
        this.trafficEvents = "";
        this.bufferingUpdatesEvents = "";
        this.platform = "UNKNOWN";
        this.resource = "";
        this.duration = -1L;
        this.networkChanged = false;
        this.ip = "";
        this.host = "";
        this.testDuration = 0L;
        this.bitrate = -1L;
        this.mime = "";
        this.videoHeight = -1;
        this.videoWidth = -1;
        this.codec = "";
        this.profile = -1;
        this.level = -1;
        this.initialBufferTime = -1D;
        this.stallingRatio = -1D;
        this.videoPlayDuration = -1D;
        this.videoResolution = -1;
        this.videoCode = -1;
        this.videoCodeProfile = -1;
        // 0 here rather than -1, matching testDuration; the controller's own timeoutReason
        // receives 1, 2 or 4 from the timeout runnables.
        this.timeoutReason = 0;
        this.requestedVideoLengthMillis = -1;
        this.qualityChanged = false;
    }

    @Override
    public String toString() {
        // Starts with a newline and ends with a closing brace and no newline; labels add an m
        // prefix, and from mTestDuration on every value, numbers too, sits in single quotes.
        // trafficEvents must be non-null and is cut to 100 characters, so a 250-character value
        // shows its first 100 while a 60-character one shows whole; null fields such as
        // networkInterface print as null.
        return "\n" +
                "VideoMeasurementResult{\n" +
                "  mInitialisationTime = " + initialisationTime + '\n' +
                "  mTimeToFirstFrame = " + timeToFirstFrame + '\n' +
                "  mBufferingTime = " + bufferingTime + '\n' +
                "  mBufferingCounter = " + bufferingCounter + '\n' +
                "  mSeekingTime = " + seekingTime + '\n' +
                "  mSeekingCounter = " + seekingCounter + '\n' +
                "  mEvents = '" + events + '\'' + '\n' +
                "  mTrafficEvents = '" + (trafficEvents.length() > 100 ? trafficEvents.substring(0, 100) : trafficEvents) + '\''
                + '\n' +
                "  mBufferingUpdatesEvents = '" + bufferingUpdatesEvents + '\'' + '\n' +
                "  mPlatform = '" + platform + '\'' + '\n' +
                "  mInterface = '" + networkInterface + '\'' + '\n' +
                "  mResource = '" + resource + '\'' + '\n' +
                "  mDuration = " + duration + '\n' +
                "  mIsNetworkChanged = " + networkChanged + '\n' +
                "  mIp = '" + ip + '\'' + '\n' +
                "  mHost = '" + host + '\'' + '\n' +
                "  mTestDuration = '" + testDuration + '\'' + '\n' +
                "  mBitrate = '" + bitrate + '\'' + '\n' +
                "  mMime = '" + mime + '\'' + '\n' +
                "  mVideoHeight = '" + videoHeight + '\'' + '\n' +
                "  mVideoWidth = '" + videoWidth + '\'' + '\n' +
                "  mCodec = '" + codec + '\'' + '\n' +
                "  mProfile = '" + profile + '\'' + '\n' +
                "  mLevel = '" + level + '\'' + '\n' +
                "  mInitialBufferTime = '" + initialBufferTime + '\'' + '\n' +
                "  mStallingRatio = '" + stallingRatio + '\'' + '\n' +
                "  mVideoPlayDuration = '" + videoPlayDuration + '\'' + '\n' +
                "  mVideoResolution = '" + videoResolution + '\'' + '\n' +
                "  mVideoCode = '" + videoCode + '\'' + '\n' +
                "  mVideoCodeProfile = '" + videoCodeProfile + '\'' + '\n' +
                "  mTimeoutReason = '" + timeoutReason + '\'' + '\n' +
                "  mRequestedVideoLengthMillis = '" + requestedVideoLengthMillis + '\'' + '\n' +
                "  mIsQualityChanged = '" + qualityChanged + '\'' + '\n' +
                "  mRequestedQuality = '" + requestedQuality + '\'' + '}';
    }
}
