/*
 * Fills the main activity's monster dialog with the coverage tab help text once the monster view
 * is ready, and creates the dialog if the activity has none. The Got it button saves
 * pref_monster_dialog_coverage, so the dismissal is kept in preferences.
 */
package app.ui.click;

import android.view.View;

import app.callback.MonsterDialogCallback;
import app.core.PreferencesManager;
import app.monster.MonsterDialog;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;

/** Shows a concise overview of the coverage tab. */
public final class CoverageTabMonsterDialog implements MonsterDialogCallback {
    public final MainActivity activity;

    @Override
    public final void onMonsterReady() {
        // MainActivity shares one dialog among several help callbacks, so an existing dialog is
        // reused rather than replaced.
        if (activity.monsterDialog == null) {
            activity.monsterDialog = new MonsterDialog(activity.monsterView);
        }
        // Puts this tab's listener on the shared dialog's primary button, so Got it sets the
        // coverage flag.
        activity.monsterDialog.setPrimaryButton(activity.getString(R.string.got_it), new GotItClickListener());
        activity.monsterDialog.showMessage(0, activity.getString(R.string.monster_dialog_coveragetab_title),
                activity.getString(R.string.monster_dialog_coveragetab_message));
    }

    public CoverageTabMonsterDialog(MainActivity activity) {
        this.activity = activity;
    }

    public static final class GotItClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            PreferencesManager.getInstance().getClass();
            PreferencesManager.setFlag("pref_monster_dialog_coverage");
        }
    }
}
