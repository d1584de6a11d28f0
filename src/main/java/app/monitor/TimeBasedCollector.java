package app.monitor;

import android.os.SystemClock;

import app.json.JsonBuilder;

/** Records events through its recorder, stamped with {@link #currentTime()}. */
public abstract class TimeBasedCollector {

    public final JsonBuilder recorders;

    protected TimeBasedCollector(final JsonBuilder recorders) {
        this.recorders = recorders;
    }

    /** The time events are stamped with; the system clock unless a subclass says otherwise. */
    public long currentTime() {
        return SystemClock.elapsedRealtime();
    }
}
