/*
 * Runnable that shows the main activity's ad through its AdHelper and does nothing when no helper
 * is set.
 */
package app.ui.click;

import app.ads.AdHelper;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;

public final class ShowAdRunnable implements Runnable {
    public final MainActivity activity;

    @Override
    public final void run() {
        // The helper is read when the runnable runs, not when it is built, so a helper set after
        // posting is still used.
        AdHelper adHelper = this.activity.adHelper;
        if (adHelper != null) {
            adHelper.show();
        }
    }

    public ShowAdRunnable(MainActivity activity) {
        this.activity = activity;
    }
}
