/*
 * Click handler on the app chooser that logs test_app_performance and then opens the app
 * performance flow by calling openAppPerformance(true).
 */
package app.ui.click;

import android.view.View;

import app.ui.util.Analytics;
import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity;

/**
 * Opens the app performance flow starting from the app chooser.
 */
public final class TestAppPerformanceClickListener implements View.OnClickListener {
    public final AppChooserActivity activity;

    @Override
    public final void onClick(View view) {
        Analytics.INSTANCE.trackEvent("app_chooser_activity", "test_app_performance");
        activity.openAppPerformance(true);
    }

    public TestAppPerformanceClickListener(AppChooserActivity activity) {
        this.activity = activity;
    }
}
