/*
 * Adds to the app chooser each app from its full list that is not yet shown, by calling addApp for
 * each one.
 */
package app.ui.click;

import java.util.ArrayList;

import app.speedtest.RankedResult;
import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity;

/** Adds every entry of the full list that is not displayed yet. */
public final class ShowPendingAppsRunnable implements Runnable {
    public final AppChooserActivity activity;

    @Override
    public final void run() {
        // The loop walks over a copy, so addApp can change activity.apps without causing a
        // ConcurrentModificationException.
        for (RankedResult entry : new ArrayList<>(activity.apps)) {
            if (!activity.shownApps.contains(entry)) {
                AppChooserActivity.addApp(activity, entry);
            }
        }
    }

    public ShowPendingAppsRunnable(AppChooserActivity activity) {
        this.activity = activity;
    }
}
