package app.service;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.raltatia.sdk.common.measurements.videotest.ExoPlayerAnalyticsListener;

import app.util.CommonUtils2;
import app.video.VideoPlayerController;

/** Makes the analytics listener of a video test, which records the player's events on the test's controller. */
public final class ExoPlayerEventListenerFactory {

    public ExoPlayerEventListenerFactory(CommonUtils2 exoPlayerVersionChecker) {
    }

    public AnalyticsListener create(VideoPlayerController controller) {
        return new ExoPlayerAnalyticsListener(controller);
    }
}
