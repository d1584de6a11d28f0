/*
 * When an animation it listens to ends, sets the stars row of its RateDialog to GONE, so the row
 * stops taking layout space.
 */
package app.monster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Hides the stars once they have faded out. */
public final class RateFadeOutListener extends AnimatorListenerAdapter {
    public final RateDialog rateDialog;

    public RateFadeOutListener(RateDialog rateDialog) {
        this.rateDialog = rateDialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        rateDialog.starsView.setVisibility(View.GONE);
    }
}
