/*
 * Creates the loading countdown from playerLoadingTimeoutMillis with one-second ticks, keeps it in
 * playerLoadingTimer, then starts it.
 */
package app.video;

import android.os.CountDownTimer;

/**
 * A runnable which starts the timer counting down the timeout for loading the
 * player.
 */
public final class PlayerLoadingTimeout implements Runnable {

    private static final long INTERVAL_MILLIS = 1000L;

    public final VideoPlayerController player;

    public PlayerLoadingTimeout(final VideoPlayerController player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player.playerLoadingTimer = new CountDownTimer(player.playerLoadingTimeoutMillis, INTERVAL_MILLIS) {
            public final void onTick(final long millisUntilFinished) {
                // Each tick overwrites the budget the timer was built from, so calling run() again
                // starts a new timer from the remainder; with 20000 ms and about 5 seconds gone
                // that is roughly 15000.
                PlayerLoadingTimeout.this.player.playerLoadingTimeoutMillis = millisUntilFinished;
            }
            public final void onFinish() {
                final VideoPlayerController controller = PlayerLoadingTimeout.this.player;
                controller.addEvent("TIMEOUT_LOADING_PLAYER", null);
                // Reason 1 is stored before release(), and finish receives the same 1.
                controller.timeoutReason = 1;
                controller.release();
                controller.finish(1);
            }
        };
        player.playerLoadingTimer.start();
    }

}
