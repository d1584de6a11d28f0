/*
 * Runs when the app chooser's monster view is ready. It makes sure a MonsterDialog exists and,
 * unless the user already tapped Got it, posts showMonsterRunnable to run after a delay.
 */
package app.ui.click;

import app.callback.MonsterDialogCallback;
import app.core.PreferencesManager;
import app.monster.MonsterDialog;
import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity;

/** Schedules the app chooser monster dialog unless it was already dismissed. */
public final class AppChooserMonsterHelper implements MonsterDialogCallback {
    public final AppChooserActivity activity;

    @Override
    public final void onMonsterReady() {
        if (activity.monsterDialog == null) {
            activity.monsterDialog = new MonsterDialog(activity.monsterView);
        }
        PreferencesManager.getInstance().getClass();
        if (!PreferencesManager.isFlagSet("pref_monster_dialog_app_chooser")) {
            // The runnable runs 2000 ms later; once the flag is set, this path stops posting it.
            activity.handler.postDelayed(activity.showMonsterRunnable, 2000L);
        }
    }

    public AppChooserMonsterHelper(AppChooserActivity activity) {
        this.activity = activity;
    }
}
