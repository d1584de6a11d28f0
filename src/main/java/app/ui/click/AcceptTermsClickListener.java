/*
 * Click handler for the accept button on the welcome screen. It logs an analytics event and then
 * marks the terms as accepted through the activity's WelcomeController.
 */
package app.ui.click;

import android.view.View;

import app.welcome.WelcomeController;
import meteor.test.and.grade.internet.connection.speed.activities.WelcomeActivity;

/**
 * Accepts the terms when the button is tapped.
 */
public final class AcceptTermsClickListener implements View.OnClickListener {
    public final WelcomeActivity activity;

    @Override
    public final void onClick(View view) {
        // The listener is removed first, so a second tap does nothing and the event and the
        // acceptance are each recorded once.
        activity.acceptButton.setOnClickListener(null);
        WelcomeController controller = activity.controller;
        controller.analytics.trackEvent("welcome_activity", "clicked_button_to_accept_terms");
        controller.setTermsAccepted(true);
    }

    public AcceptTermsClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }
}
