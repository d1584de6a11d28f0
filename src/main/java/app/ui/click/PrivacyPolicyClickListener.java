package app.ui.click;

import android.view.View;

import app.ui.util.Analytics;

/**
 * Tracks a visit to the privacy policy link.
 */
public final class PrivacyPolicyClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        // Only logs the visit. It does not open the link itself.
        Analytics.INSTANCE.trackEvent("privacy_policy_visit_link_setting");
    }
}
