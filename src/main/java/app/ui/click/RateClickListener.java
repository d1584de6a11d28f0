/*
 * Handles the Rate button in the main activity's rating dialog. It logs the click and the chosen
 * rating, then sends any rating other than 5 to MessageMonsterActivity with the value in
 * RATING_VALUE. A rating of 5 stays inside the dialog: the stars fade out, the text changes to the
 * thanks string, and the buttons are rebound to ThanksYesClickListener and
 * ThanksNotNowClickListener.
 */
package app.ui.click;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.ui.util.Analytics;
import app.monster.MonsterDialog;
import app.monster.RateDialog;
import app.monster.RateFadeOutListener;
import app.monster.TextFadeOutListener;
import app.monster.ThanksNotNowClickListener;
import app.monster.ThanksYesClickListener;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;
import meteor.test.and.grade.internet.connection.speed.activities.MessageMonsterActivity;

/**
 * Captures the rating submitted through the rate dialog and routes the user
 * to the message screen or a thank-you prompt depending on the score.
 */
public final class RateClickListener implements View.OnClickListener {
    public final MainActivity activity;

    @Override
    public final void onClick(View view) {
        Analytics.INSTANCE.trackEvent("main_activity", "monster_dialog_rate", "rate");
        RateDialog rateDialog = this.activity.rateDialog;
        // If there is no RateDialog, only the first click event is logged.
        if (rateDialog != null) {
            Analytics.INSTANCE.trackEvent("monster_rate_view", "monster_dialog_rate_value", "rate", Integer.valueOf(rateDialog.rating));
            int rating = rateDialog.rating;
            Context context = rateDialog.context;
            // Only 5 takes the in-dialog path. A rating of 4, for example, opens the message
            // screen and returns, leaving the dialog unchanged.
            if (rating != 5) {
                Intent intent = new Intent(context, MessageMonsterActivity.class);
                intent.putExtra("RATING_VALUE", rateDialog.rating);
                context.startActivity(intent);
                return;
            }
            MonsterDialog monsterDialog = rateDialog.dialog;
            // The dialog is flagged busy before either fade starts.
            monsterDialog.busy = true;
            // The stars fade to zero alpha over 200 ms, and RateFadeOutListener receives the rate
            // dialog.
            rateDialog.starsView.animate().setListener(new RateFadeOutListener(rateDialog)).alpha(0.0f).setDuration(200L).start();
            String thanks = context.getString(R.string.thanks);
            // A null or empty thanks string skips the text swap, but the buttons below are still
            // rebound.
            if (thanks != null && !thanks.isEmpty()) {
                View messageView = monsterDialog.messageView;
                if (messageView != null) {
                    // The thanks text is queued in nextMessage before the message fade starts; the
                    // fade listener is given the same dialog.
                    monsterDialog.nextMessage = thanks;
                    messageView.animate().setListener(new TextFadeOutListener(monsterDialog)).alpha(0.0f).setDuration(200L).start();
                }
            }
            monsterDialog.setPrimaryButton(context.getString(R.string.yes), new ThanksYesClickListener(rateDialog));
            String notNow = context.getString(R.string.not_now);
            ThanksNotNowClickListener thanksNotNowClickListener = new ThanksNotNowClickListener(rateDialog);
            // The secondary button is rebound only when the dialog options enable it; otherwise
            // the Not now listener is built but not attached.
            if (monsterDialog.options.showSecondaryButton) {
                monsterDialog.configureButton(monsterDialog.secondaryButton, notNow, thanksNotNowClickListener);
            }
        }
    }

    public RateClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
