/*
 * Grades for a network result, each with a fixed number: 0 for AWESOME up to 4 for ROCKET.
 */
package app.performance;

public enum PerformanceLevel {
    AWESOME(0),
    VERY_GOOD(1),
    OK(2),
    POOR(3),

    ROCKET(4);

    private int mValue;

    PerformanceLevel(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
