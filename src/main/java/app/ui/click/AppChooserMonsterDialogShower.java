/*
 * Shows the app chooser help message in the activity's monster dialog once the monster view is
 * ready. It creates the dialog on first use and reuses it after that. The nested Got it listener
 * sets pref_monster_dialog_app_chooser, and AppChooserMonsterHelper reads that flag before it
 * schedules this message again.
 */
package app.ui.click;

import android.view.View;

import app.callback.MonsterDialogCallback;
import app.core.PreferencesManager;
import app.monster.MonsterDialog;
import app.ui.util.Analytics;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity;

/** Displays the monster dialog with the app chooser instructions. */
public final class AppChooserMonsterDialogShower implements MonsterDialogCallback {
    public final AppChooserActivity activity;

    @Override
    public final void onMonsterReady() {
        // The dialog is created only when the activity has none, because AppChooserMonsterHelper
        // may already have built it for the same view.
        if (activity.monsterDialog == null) {
            activity.monsterDialog = new MonsterDialog(activity.monsterView);
        }
        activity.monsterDialog.setPrimaryButton(activity.getString(R.string.got_it), new GotItClickListener());
        activity.monsterDialog.showMessage(0, activity.getString(R.string.monster_dialog_appchooser_title),
                activity.getString(R.string.monster_dialog_appchooser_message));
        // The event is logged every time the message is shown, not when it is dismissed.
        Analytics.INSTANCE.trackEvent("app_chooser_activity", "clicked_monster", "show_message_app_chooser");
    }

    public AppChooserMonsterDialogShower(AppChooserActivity activity) {
        this.activity = activity;
    }

    public static final class GotItClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            // getInstance is called and its result is dropped after getClass; the flag is then set
            // through a static call.
            PreferencesManager.getInstance().getClass();
            PreferencesManager.setFlag("pref_monster_dialog_app_chooser");
        }
    }
}
