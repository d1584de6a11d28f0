package app.monitor;

import android.os.SystemClock;

import app.json.EventRecorder;

/** Records events through its recorder, stamped with {@link #currentTime()}. */
public abstract class TimeBasedCollector {

    public final EventRecorder recorders;

    protected TimeBasedCollector(final EventRecorder recorders) {
        this.recorders = recorders;
    }

    /** The time events are stamped with; the system clock unless a subclass says otherwise. */
    public long currentTime() {
        return SystemClock.elapsedRealtime();
    }
}
