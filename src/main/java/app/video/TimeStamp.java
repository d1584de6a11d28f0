/*
 * Stores baseTime and the uptime elapsed since the given reading: an uptime of 5000 now minus a
 * reading of 3000 gives 2000.
 */
package app.video;

import android.os.SystemClock;

public final class TimeStamp {

    public final long baseTime, elapsed;

    public TimeStamp(final long baseTime, final long uptimeMillis) {
        this.baseTime = baseTime;
        this.elapsed = SystemClock.uptimeMillis() - uptimeMillis;
    }

}
