/*
 * Passes the recorder to TimeBasedMonitor; each currentTime() call reads the controller's
 * getCurrentPosition() afresh, so the monitor's time follows the player rather than the system
 * clock.
 */
package app.video;

import app.monitor.TimeBasedMonitor;
import app.json.EventRecorder;

/** Takes its time from the {@link VideoPlayerController}. */
public final class PlayerTimeMonitor extends TimeBasedMonitor {

    public final VideoPlayerController player;

    public PlayerTimeMonitor(
            final VideoPlayerController player,
            final EventRecorder recorders) {
        super(recorders);
        this.player = player;
    }

    @Override
    public final long currentTime() {
        return this.player.getCurrentPosition();
    }

}
