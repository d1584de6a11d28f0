package app.grading;

/** How a speed test did against the grading thresholds. */
public enum Grade {
    GOOD,
    AVERAGE,
    POOR
}
