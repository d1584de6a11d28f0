/*
 * Saves the test's label when the keyboard's Done action fires. It then updates the matching map
 * marker with an icon built from the label and a grade recomputed against the current grading
 * thresholds. Any other editor action returns false.
 */
package app.ui.click;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import app.core.MapController;
import app.grading.Grade;
import app.grading.Grader;
import app.grading.GradingConfig;
import app.model.SpeedTestResult;
import app.ui.util.Analytics;
import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.activities.TestDetailsActivity;

/**
 * Commits label updates when the keyboard reports an action complete event.
 */
public final class RenameLabelEditorListener implements TextView.OnEditorActionListener {
    public final TestDetailsActivity activity;

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.saveLabel();
            MapController mapController = activity.mapController;
            SpeedTestResult result = activity.speedTestResult;
            // With no loaded result, the marker update is skipped, but the analytics event is
            // still logged.
            if (result != null) {
                String label = result.label;
                GradingConfig gradingConfig = Application.getGradingConfig();
                // The config is refreshed before grading, so the grade uses the latest thresholds.
                gradingConfig.refresh();
                Grade grade = Grader.grade(gradingConfig.thresholds, result);
                // Markers are looked up by result id; a result with no marker gets no icon update.
                Marker marker = mapController.markers.get(result.id);
                // Redraw the marker so it shows the new label.
                if (marker != null) {
                    marker.setTag(result);
                    marker.setIcon(mapController.iconFactory.createIcon(label, grade));
                }
            }
            Analytics.INSTANCE.trackEvent("test_details_activity", "rename_speedtest_label");
            return true;
        }
        // Returning false lets the TextView apply its default handling for other actions.
        return false;
    }

    public RenameLabelEditorListener(TestDetailsActivity activity) {
        this.activity = activity;
    }
}
