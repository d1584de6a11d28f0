/*
 * Schedules the app performance help message. When the monster view is ready, it posts
 * showMonsterRunnable on the activity's handler with a 2-second delay, unless the Got it flag is
 * already set.
 */
package app.ui.click;

import app.callback.MonsterDialogCallback;
import app.core.PreferencesManager;
import meteor.test.and.grade.internet.connection.speed.activities.AppPerformanceActivity;

/** Schedules the performance monster dialog unless it was already dismissed. */
public final class AppPerformanceMonsterHelper implements MonsterDialogCallback {
    public final AppPerformanceActivity activity;

    @Override
    public final void onMonsterReady() {
        PreferencesManager.getInstance().getClass();
        // This early return keeps a dismissed help message from appearing again.
        if (PreferencesManager.isFlagSet("pref_monster_dialog_app_performance")) {
            return;
        }
        activity.handler.postDelayed(activity.showMonsterRunnable, 2000L);
    }

    public AppPerformanceMonsterHelper(AppPerformanceActivity activity) {
        this.activity = activity;
    }
}
