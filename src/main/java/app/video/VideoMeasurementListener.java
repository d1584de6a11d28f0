package app.video;

/** Told what a video test does, and its result once it has ended. */
public interface VideoMeasurementListener {

    /** The test has ended and is fetching the video's and server's information. */
    default void onGettingInformation() {}

    void onTestStart();

    /** The playback position, about once a second. */
    void onVideoCurrentPositionUpdate(long currentPosition);

    /** The test's result; the last thing the listener is told. */
    void onVideoMeasurementResult(VideoMeasurementInfo videoMeasurementInfo);

    void onVideoError(String error);

    void onCustomEvent(VideoEvent videoEvent);

    void onBufferingEnded();

    void onVideoEnded();

    void onVideoPaused();

    void onPlayerReady();

    void onBufferingStarted();

    void onFirstFrame();
}
