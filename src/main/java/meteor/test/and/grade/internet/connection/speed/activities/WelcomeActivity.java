/*
 * Starts the app. It asks WelcomeController whether the terms were accepted and, if so, opens the
 * main screen through the controller without ever setting a layout. Otherwise it shows the welcome
 * layout and leaves accepting to AcceptTermsClickListener, which is given this activity.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.ui.click.AcceptTermsClickListener;
import app.ui.util.Analytics;
import app.welcome.WelcomeController;
import meteor.test.and.grade.internet.connection.speed.R;

/** The launcher activity: the terms to accept on first start; afterwards it opens the main screen. */
public class WelcomeActivity extends Activity {
    public WelcomeController controller;
    public View acceptButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is built before the check because openMain goes through it.
        controller = new WelcomeController(this, Analytics.INSTANCE);
        if (WelcomeController.isTermsAccepted()) {
            controller.openMain();
            return;
        }
        setContentView(R.layout.activity_welcome);
        acceptButton = findViewById(R.id.accept_button);
        acceptButton.setOnClickListener(new AcceptTermsClickListener(this));
    }
}
