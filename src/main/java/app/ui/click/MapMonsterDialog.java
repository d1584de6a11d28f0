/*
 * Shows the dashboard map help text in the main activity's monster dialog once the monster view is
 * ready, and creates the dialog only if it is missing. Got it stores
 * pref_monster_dialog_dashboard; note that the key names the dashboard, not the map.
 */
package app.ui.click;

import android.view.View;

import app.callback.MonsterDialogCallback;
import app.core.PreferencesManager;
import app.monster.MonsterDialog;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;

/**
 * Shows instructions for using the dashboard map view.
 */
public final class MapMonsterDialog implements MonsterDialogCallback {
    public final MainActivity activity;

    @Override
    public final void onMonsterReady() {
        // The dialog shared with the other main screen help callbacks is reused when present.
        if (activity.monsterDialog == null) {
            activity.monsterDialog = new MonsterDialog(activity.monsterView);
        }
        // The primary button now sets the dashboard flag when tapped.
        activity.monsterDialog.setPrimaryButton(activity.getString(R.string.got_it), new GotItClickListener());
        activity.monsterDialog.showMessage(0, activity.getString(R.string.monster_dialog_title_map),
                activity.getString(R.string.monster_dialog_map_message));
    }

    public MapMonsterDialog(MainActivity activity) {
        this.activity = activity;
    }

    public static final class GotItClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            PreferencesManager.getInstance().getClass();
            PreferencesManager.setFlag("pref_monster_dialog_dashboard");
        }
    }
}
