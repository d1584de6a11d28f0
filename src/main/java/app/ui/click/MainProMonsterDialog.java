/*
 * Shows the Pro version message in the main activity's monster dialog once the monster view is
 * ready, and reuses the activity's dialog if one exists. Tapping Got it stores
 * pref_monster_dialog_pro in preferences.
 */
package app.ui.click;

import android.view.View;

import app.callback.MonsterDialogCallback;
import app.core.PreferencesManager;
import app.monster.MonsterDialog;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;

/** Shows the monster dialog about the Pro version. */
public final class MainProMonsterDialog implements MonsterDialogCallback {
    public final MainActivity activity;

    @Override
    public final void onMonsterReady() {
        // A new dialog is built only when none exists yet.
        if (activity.monsterDialog == null) {
            activity.monsterDialog = new MonsterDialog(activity.monsterView);
        }
        // Replaces the primary button's listener with the one that sets the Pro flag.
        activity.monsterDialog.setPrimaryButton(activity.getString(R.string.got_it), new GotItClickListener());
        activity.monsterDialog.showMessage(0, activity.getString(R.string.monster_dialog_pro_title),
                activity.getString(R.string.monster_dialog_pro_message));
    }

    public MainProMonsterDialog(MainActivity activity) {
        this.activity = activity;
    }

    public static final class GotItClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            PreferencesManager.getInstance().getClass();
            PreferencesManager.setFlag("pref_monster_dialog_pro");
        }
    }
}
