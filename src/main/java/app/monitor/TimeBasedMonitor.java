package app.monitor;

import android.os.SystemClock;

import app.json.EventRecorder;

/** Monitors through its recorder, timing with {@link #currentTime()}. */
public abstract class TimeBasedMonitor {

    public final EventRecorder recorders;

    protected TimeBasedMonitor(final EventRecorder recorders) {
        this.recorders = recorders;
    }

    /** The monitor's time; the system clock unless a subclass says otherwise. */
    public long currentTime() {
        return SystemClock.elapsedRealtime();
    }
}
