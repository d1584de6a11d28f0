/*
 * Fixed window lengths in milliseconds. The 1000L factor keeps the products in long; a month is
 * always 31 days, so ALL_TIME is 50 × 12 × 31 days.
 */
package app.ui.util;

public enum TimeRange {
    HOUR(1000L * 60 * 60),
    DAY(1000L * 60 * 60 * 24),
    WEEK(1000L * 60 * 60 * 24 * 7),
    MONTH(1000L * 60 * 60 * 24 * 31),
    THREE_MONTHS(1000L * 60 * 60 * 24 * 31 * 3),
    ALL_TIME(1000L * 60 * 60 * 24 * 31 * 12 * 50); // 50 years

    private long mLengthMillis;

    TimeRange(long lengthMillis) {
        mLengthMillis = lengthMillis;
    }

    public long getLengthMillis() {
        return mLengthMillis;
    }
}
