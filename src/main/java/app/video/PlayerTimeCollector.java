/*
 * Hands the recorder to TimeBasedCollector and answers currentTime() by asking the controller for
 * getCurrentPosition() on every call, so nothing is cached here.
 */
package app.video;

import app.monitor.TimeBasedCollector;
import app.json.EventRecorder;

/** Takes its time from the {@link VideoPlayerController}. */
public final class PlayerTimeCollector extends TimeBasedCollector {

    public final VideoPlayerController player;

    public PlayerTimeCollector(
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
