package app.grading;

import app.locator.ServiceLocator;
import config.RocketSpeedConfig;
import remoteconfig.RemoteConfigRepository;
import remoteconfig.RemoteConfigSource;

/** The thresholds speed tests are graded by: the remote config's speed limits, read again on refresh. */
public final class GradingConfig {
    public Thresholds thresholds;

    public GradingConfig() {
        refresh();
    }

    public void refresh() {
        RocketSpeedConfig config = ((RemoteConfigRepository) ServiceLocator.get(RemoteConfigSource.class)).getRocketSpeedConfig();
        thresholds = new Thresholds(config.minDownload, config.minUpload, config.maxLatency);
    }

    /** Download and upload in kbit/s at least, latency in ms at most. */
    public static final class Thresholds {
        public final long minDownload;
        public final long minUpload;
        public final long maxLatency;

        public Thresholds(long minDownload, long minUpload, long maxLatency) {
            this.minDownload = minDownload;
            this.minUpload = minUpload;
            this.maxLatency = maxLatency;
        }
    }
}
