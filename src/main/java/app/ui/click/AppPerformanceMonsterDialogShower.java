/*
 * Shows the app performance help message in a monster dialog once the monster view is ready.
 * Tapping Got it sets pref_monster_dialog_app_performance, which AppPerformanceMonsterHelper
 * checks before it schedules the message.
 */
package app.ui.click;

import android.view.View;

import app.callback.MonsterDialogCallback;
import app.monster.MonsterDialog;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.AppPerformanceActivity;
import app.core.PreferencesManager;

/** Displays the first-run monster explaining the performance flow to the user. */
public final class AppPerformanceMonsterDialogShower implements MonsterDialogCallback {
    public final AppPerformanceActivity activity;

    @Override
    public final void onMonsterReady() {
        // Unlike the callbacks that check for null, this builds a new MonsterDialog on every call
        // and replaces any dialog the activity already holds.
        MonsterDialog monsterDialog = new MonsterDialog(activity.monsterView);
        activity.monsterDialog = monsterDialog;
        monsterDialog.setPrimaryButton(activity.getString(R.string.got_it), new GotItClickListener());
        activity.monsterDialog.showMessage(0, activity.getString(R.string.monster_dialog_appperformance_title),
                activity.getString(R.string.monster_dialog_appperformance_message));
    }

    public AppPerformanceMonsterDialogShower(AppPerformanceActivity activity) {
        this.activity = activity;
    }

    public static final class GotItClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            // getInstance runs first and its result is discarded; the flag itself is written
            // through a static call.
            PreferencesManager.getInstance().getClass();
            PreferencesManager.setFlag("pref_monster_dialog_app_performance");
        }
    }
}
