/*
 * Each one-second tick writes the remaining time back into the controller, and expiry records an
 * event, sets the timeout reason, releases, then finishes.
 */
package app.video;

import android.os.CountDownTimer;

/**
 * A runnable which starts the timer counting down the timeout for <i>the entire
 * video test</i>.
 */
public final class GlobalTimeoutStarter implements Runnable {

    private static final long INTERVAL_MILLIS = 1000L;

    public final VideoPlayerController owner;

    public GlobalTimeoutStarter(final VideoPlayerController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.globalTestTimer = new CountDownTimer(owner.globalTestTimeoutMillis, INTERVAL_MILLIS) {
            public final void onTick(final long millisUntilFinished) {
                // The timer was built from this same field, so a later run() resumes from what is
                // left: 60000 ms with about 15 seconds gone starts at roughly 45000.
                GlobalTimeoutStarter.this.owner.globalTestTimeoutMillis = millisUntilFinished;
            }
            public final void onFinish() {
                final VideoPlayerController controller = GlobalTimeoutStarter.this.owner;
                controller.addEvent("TIMEOUT_GLOBAL_TEST", null);
                controller.timeoutReason = 4;
                controller.release();
                controller.finish(4);
            }
        };
        owner.globalTestTimer.start();
    }

}
