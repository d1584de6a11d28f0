/*
 * Inflates fragment_location_permission and looks up its views once by id, wrapping the two
 * included layouts in their own binding objects.
 */
package meteor.test.and.grade.internet.connection.speed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import meteor.test.and.grade.internet.connection.speed.R;

/** The views of fragment_location_permission.xml, found once by id. */
public final class FragmentLocationPermissionBinding {
    public final FrameLayout root;
    public final ViewBackgroundLocationPermissionBinding backgroundLocationPermissionView;
    public final View locationPermissionMapImage;
    public final ViewCoverageMapLegendBinding coverageMapLegend;
    public final View locateMeButton;
    public final View locationSearchButton;

    /**
     * findViewById returns null for an id the layout lacks, so any field here may be null, and an
     * included binding would then wrap null.
     */
    private FragmentLocationPermissionBinding(FrameLayout root) {
        this.root = root;
        backgroundLocationPermissionView = new ViewBackgroundLocationPermissionBinding(
                root.findViewById(R.id.background_location_permission_view));
        locationPermissionMapImage = root.findViewById(R.id.location_permission_map_image);
        coverageMapLegend = new ViewCoverageMapLegendBinding(root.findViewById(R.id.coverage_map_legend));
        locateMeButton = root.findViewById(R.id.locate_me_button);
        locationSearchButton = root.findViewById(R.id.location_search_button);
    }

    public static FragmentLocationPermissionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View view = inflater.inflate(R.layout.fragment_location_permission, parent, attach);
        // With attach true, inflate returns the parent, so the new root is taken as the parent's
        // last child; otherwise the returned view is the root. Either way it must be a
        // FrameLayout, or the cast throws.
        return new FragmentLocationPermissionBinding((FrameLayout) (attach ? parent.getChildAt(parent.getChildCount() - 1) : view));
    }
}
