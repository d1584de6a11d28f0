/*
 * Holds the thresholds for one performance level: the maximum latency and the minimum download and
 * upload. It is built either directly or from a JSON object with the keys perf, maxLat, minDl and
 * minUl. Metric and Direction let callers treat the three thresholds alike: thresholdFor reads a
 * threshold by metric, and the builder's setValue writes one the same way.
 */
package app.performance;

import app.util.JobResultMapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry class/pojo for each level, i.e. awesome, very good, ok, poor to define the threshold
 * values in each requirement level of the network performance
 */
public final class Requirement {

    public PerformanceLevel level; // Awesome, very good, ok or poor
    public long maxLatency = 0L;
    public long minDownload = 0L;
    public long minUpload = 0L;

    public enum Direction {
        GREATER_BETTER,
        SMALLER_BETTER
    }

    public enum Metric {
        DOWNLOAD,
        UPLOAD,
        LATENCY
    }

    public Requirement(PerformanceLevel performanceLevel, long maxLatency, long minDownload, long minUpload) {
        this.level = performanceLevel;
        this.maxLatency = maxLatency;
        this.minDownload = minDownload;
        this.minUpload = minUpload;
    }

    // JSON
    public Requirement(JSONObject jsonObject) {
        // If a key is missing or perf names no level, the error is logged. Fields set before the
        // failure keep their values, and the rest stay at 0, or null for level.
        try {
            this.level = PerformanceLevel.valueOf(jsonObject.getString("perf"));
            this.maxLatency = jsonObject.getLong("maxLat");
            this.minDownload = jsonObject.getLong("minDl");
            this.minUpload = jsonObject.getLong("minUl");
        } catch (JSONException | IllegalArgumentException e) {
            JobResultMapper.logError(e);
        }
    }

    /**
     * Download and upload pass when at or above a threshold, and latency when at or below it.
     */
    public static Direction directionOf(Metric metric) {
        switch (metric) {
            case DOWNLOAD:
                return Direction.GREATER_BETTER;
            case UPLOAD:
                return Direction.GREATER_BETTER;
            case LATENCY:
                return Direction.SMALLER_BETTER;
            default:
                return Direction.SMALLER_BETTER;
        }
    }

    public final long thresholdFor(Metric metric) {
        switch (metric) {
            case DOWNLOAD:
                return this.minDownload;
            case UPLOAD:
                return this.minUpload;
            case LATENCY:
                return this.maxLatency;
            default:
                return 0L;
        }
    }

    public static final class RequirementBuilder {

        public long maxLatency;
        public long minDownload;
        public long minUpload;
        public PerformanceLevel                 level;

        /**
         * Writes the same field that thresholdFor reads for that metric, so thresholds copied
         * metric by metric land where they came from.
         */
        public final void setValue(long value, Metric metric) {
            switch (metric) {
                case DOWNLOAD:
                    this.minDownload = value;
                    return;
                case UPLOAD:
                    this.minUpload = value;
                    return;
                case LATENCY:
                    this.maxLatency = value;
                    return;
                default:
                    return;
            }
        }
    }
}
