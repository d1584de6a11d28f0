package app.monitor;

import android.os.SystemClock;

import app.json.JsonBuilder;

/** Monitors through its recorder, timing with {@link #currentTime()}. */
public abstract class TimeBasedMonitor {

    public final JsonBuilder recorders;

    protected TimeBasedMonitor(final JsonBuilder recorders) {
        this.recorders = recorders;
    }

    /** The monitor's time; the system clock unless a subclass says otherwise. */
    public long currentTime() {
        return SystemClock.elapsedRealtime();
    }
}
