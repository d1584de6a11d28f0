package app.monster;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Yes to rating in the store: opens the app's store page. */
public final class ThanksYesClickListener implements View.OnClickListener {
    public final RateDialog rateDialog;

    public ThanksYesClickListener(RateDialog rateDialog) {
        this.rateDialog = rateDialog;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + rateDialog.context.getPackageName()));
        try {
            rateDialog.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store on this device: the dialog just closes.
        }
    }
}
