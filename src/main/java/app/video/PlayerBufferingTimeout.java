/*
 * Builds a one-second CountDownTimer from the controller's remaining buffering budget and stores
 * it in bufferingTimer before starting it.
 */
package app.video;

import android.os.CountDownTimer;

/**
 * A runnable which starts the timer counting down the timeout for buffering.
 */
public final class PlayerBufferingTimeout implements Runnable {

    private static final long INTERVAL_MILLIS = 1000L;

    public final VideoPlayerController
       player;

    public PlayerBufferingTimeout(final VideoPlayerController
            player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player.bufferingTimer =
                new CountDownTimer(player.bufferingTimeoutMillis, INTERVAL_MILLIS) {
            public final void onTick(final long millisUntilFinished) {
                // Writing the remaining time back means a rebuilt timer resumes rather than
                // restarts: 10000 ms with about 4 seconds gone leaves roughly 6000 for the next
                // run().
                PlayerBufferingTimeout.this.player.bufferingTimeoutMillis = millisUntilFinished;
            }
            public final void onFinish() {
                final VideoPlayerController controller = PlayerBufferingTimeout.this.player;
                // Expiry order is the event, reason 2, release(), then finish(2) with the same
                // code.
                controller.addEvent("TIMEOUT_BUFFERING", null);
                controller.timeoutReason = 2;
                controller.release();
                controller.finish(2);
            }
        };
        player.bufferingTimer.start();
    }

}
