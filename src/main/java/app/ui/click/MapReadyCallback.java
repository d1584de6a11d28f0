/*
 * Sets up the test details map when Google Maps reports it ready. It stores the map on the
 * activity's MapController, applies the raw map_style resource and turns off the toolbar and all
 * gestures. It then places a marker for the speed test result and animates the camera to it.
 */
package app.ui.click;

import app.util.JobResultMapper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.MapStyleOptions;

import app.core.MapController;
import app.core.MarkerClickListener;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.TestDetailsActivity;

/** Sets up the test details map once it is ready. */
public final class MapReadyCallback implements OnMapReadyCallback {
    public final TestDetailsActivity activity;

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        MapController controller = activity.mapController;
        // A null map leaves controller.map as it was, which is why each later step checks that
        // field for null.
        if (googleMap != null) {
            controller.map = googleMap;
            googleMap.getUiSettings().setRotateGesturesEnabled(false);
            controller.map.setOnMarkerClickListener(new MarkerClickListener());
        }
        // The style is loaded even when there is no map; only applying it is skipped.
        MapStyleOptions stylingOptions = MapStyleOptions.loadRawResourceStyle(activity, R.raw.map_style);
        if (activity.mapController.map != null) {
            // A setMapStyle failure is logged and swallowed, so the gesture, marker and camera
            // steps still run.
            try {
                activity.mapController.map.setMapStyle(stylingOptions);
            } catch (Exception e) {
                JobResultMapper.logError(e);
            }
        }
        if (activity.mapController.map != null) {
            activity.mapController.map.getUiSettings().setScrollGesturesEnabled(false);
        }
        if (activity.mapController.map != null) {
            activity.mapController.map.getUiSettings().setZoomGesturesEnabled(false);
        }
        if (controller.map != null) {
            controller.map.getUiSettings().setMapToolbarEnabled(false);
            // setAllGesturesEnabled(false) also covers the rotate, scroll and zoom settings turned
            // off separately.
            controller.map.getUiSettings().setAllGesturesEnabled(false);
        }
        if (activity.mapController.map != null) {
            activity.mapController.map.getUiSettings().setAllGesturesEnabled(false);
        }
        // The marker goes down first, then the camera moves; both use the activity's
        // speedTestResult.
        controller.addMarker(activity.speedTestResult, 0.0f);
        controller.animateCamera(activity.speedTestResult, 500);
    }

    public MapReadyCallback(TestDetailsActivity activity) {
        this.activity = activity;
    }
}
