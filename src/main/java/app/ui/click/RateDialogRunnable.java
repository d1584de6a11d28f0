/*
 * Turns the main activity's existing monster dialog into the rating prompt. It builds a
 * RateDialog, wires the Not now and Rate buttons, shows the rating view under the rate title, and
 * saves the current time as pref_monster_dialog_rate_asked_time. It does nothing when the activity
 * has no monster dialog.
 */
package app.ui.click;

import android.view.View;

import app.monster.MonsterDialog;
import app.monster.RateDialog;
import app.core.PreferencesManager;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;

/**
 * Creates and displays the rating prompt dialog.
 */
public final class RateDialogRunnable implements Runnable {
    public final MainActivity activity;

    @Override
    public final void run() {
        MonsterDialog monsterDialog = activity.monsterDialog;
        if (monsterDialog != null) {
            // Stored on the activity because RateClickListener reads activity.rateDialog when Rate
            // is tapped.
            activity.rateDialog = new RateDialog(activity, monsterDialog);
            String notNow = activity.getResources().getString(R.string.not_now);
            RateSkippedClickListener rateSkippedClickListener = new RateSkippedClickListener();
            // Not now is attached only when the dialog options allow a secondary button.
            if (monsterDialog.options.showSecondaryButton) {
                monsterDialog.configureButton(monsterDialog.secondaryButton, notNow, rateSkippedClickListener);
            }
            activity.monsterDialog.setPrimaryButton(activity.getResources().getString(R.string.rate), new RateClickListener(activity));
            // The rate button stays disabled until a rating is picked.
            View rateButton = activity.monsterDialog.primaryButton;
            if (rateButton != null) {
                rateButton.setEnabled(false);
            }
            // The message text is empty; the RateDialog's content view is shown instead.
            activity.monsterDialog.showView(activity.getString(R.string.monster_rate_title), "", activity.rateDialog.contentView);
            PreferencesManager preferences = PreferencesManager.getInstance();
            long currentTimeMillis = System.currentTimeMillis();
            preferences.getClass();
            // The time is in wall-clock milliseconds, and apply() writes it to disk
            // asynchronously.
            PreferencesManager.getPreferences().edit().putLong("pref_monster_dialog_rate_asked_time", currentTimeMillis).apply();
        }
    }

    public RateDialogRunnable(MainActivity activity) {
        this.activity = activity;
    }
}
