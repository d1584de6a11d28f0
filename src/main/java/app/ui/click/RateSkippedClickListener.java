/*
 * Not now handler for the rating prompt. It only logs a rate_skipped analytics event and changes
 * no state.
 */
package app.ui.click;

import android.view.View;

import app.ui.util.Analytics;

public final class RateSkippedClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        Analytics.INSTANCE.trackEvent("main_activity", "monster_dialog_rate_skipped", "rate_skipped");
    }
}
