package app.welcome;

import android.content.Intent;

import app.core.PreferencesManager;
import app.ui.util.Analytics;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;
import meteor.test.and.grade.internet.connection.speed.activities.WelcomeActivity;

/** The welcome screen's logic: the terms must be accepted once before the main screen opens. */
public final class WelcomeController {
    private static final String KEY_TERMS_ACCEPTED = "pref_has_accepted_terms";

    public final WelcomeActivity activity;
    public final Analytics analytics;

    public WelcomeController(WelcomeActivity activity, Analytics analytics) {
        this.activity = activity;
        this.analytics = analytics;
    }

    public static boolean isTermsAccepted() {
        return PreferencesManager.getPreferences().getBoolean(KEY_TERMS_ACCEPTED, false);
    }

    /** Stores the choice; once accepted, the welcome screen gives way to the main screen. */
    public void setTermsAccepted(boolean accepted) {
        PreferencesManager.getPreferences().edit().putBoolean(KEY_TERMS_ACCEPTED, accepted).apply();
        if (accepted) {
            openMain();
        }
    }

    public void openMain() {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
