/*
 * Grades each result against the application's grading thresholds and draws it with an icon from
 * MarkerIconFactory. A caller must assign map before adding markers or moving the camera.
 */
package app.core;

import android.content.Context;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

import app.grading.Grade;
import app.grading.Grader;
import app.grading.GradingConfig;
import app.model.SpeedTestResult;
import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.activities.TestDetailsActivity;

/** The speed tests on a map: one marker per result, keyed by the result's id. Does nothing without a map. */
public final class MapController {
    /**
     * Public and left null by the constructor: code outside this class assigns it, and may replace
     * it later.
     */
    public GoogleMap map;
    /**
     * A result whose id is already present replaces the entry; the earlier marker stays on the map
     * but is no longer reachable here.
     */
    public final Map<Long, Marker> markers = new HashMap<>();
    public final MarkerIconFactory iconFactory;

    public MapController(Context context) {
        iconFactory = new MarkerIconFactory(context);
    }

    public void addMarker(SpeedTestResult result, float zIndex) {
        if (map == null || result == null) {
            return;
        }
        GradingConfig gradingConfig = Application.getGradingConfig();
        Grade grade = Grader.grade(gradingConfig.thresholds, result);
        Marker marker = map.addMarker(new MarkerOptions()
                .position(new LatLng(result.latitude, result.longitude))
                .icon(iconFactory.createIcon(result.label, grade))
                .zIndex(zIndex));
        // The tag carries the result, so code that holds only the Marker can read the result back.
        marker.setTag(result);
        markers.put(result.id, marker);
    }

    public void animateCamera(SpeedTestResult result, int durationMs) {
        if (map == null || result == null) {
            return;
        }
        // Zooms to the details screen's default zoom; the null callback means no notice when the
        // animation ends or is cancelled.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(result.latitude, result.longitude),
                TestDetailsActivity.DEFAULT_ZOOM), durationMs, null);
    }
}
