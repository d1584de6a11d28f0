package app.grading;

import app.model.SpeedTestResult;

/** Grades a speed test: GOOD when it meets every threshold, AVERAGE when some, POOR when none. */
public final class Grader {
    private Grader() {
    }

    public static Grade grade(GradingConfig.Thresholds thresholds, SpeedTestResult result) {
        int met = 0;
        if (result.download >= thresholds.minDownload) met++;
        if (result.upload >= thresholds.minUpload) met++;
        if (result.latency <= thresholds.maxLatency) met++;
        return met == 3 ? Grade.GOOD : met > 0 ? Grade.AVERAGE : Grade.POOR;
    }
}
