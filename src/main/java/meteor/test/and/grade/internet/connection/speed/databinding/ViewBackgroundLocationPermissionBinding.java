/*
 * Wraps the root view of the included background location permission layout and looks up none of
 * its children.
 */
package meteor.test.and.grade.internet.connection.speed.databinding;

import android.view.View;

/** The included view_background_location_permission.xml. */
public final class ViewBackgroundLocationPermissionBinding {
    public final View root;

    public ViewBackgroundLocationPermissionBinding(View root) {
        this.root = root;
    }
}
