package app.monster;

import android.view.View;

/** Not now to rating in the store: nothing more to do, the dialog closes after the click. */
public final class ThanksNotNowClickListener implements View.OnClickListener {
    public final RateDialog rateDialog;

    public ThanksNotNowClickListener(RateDialog rateDialog) {
        this.rateDialog = rateDialog;
    }

    @Override
    public void onClick(View view) {
    }
}
