/*
 * Wraps the root of the included coverage map legend layout without finding its child views.
 */
package meteor.test.and.grade.internet.connection.speed.databinding;

import android.view.View;

/** The included view_coverage_map_legend.xml. */
public final class ViewCoverageMapLegendBinding {
    public final View root;

    public ViewCoverageMapLegendBinding(View root) {
        this.root = root;
    }
}
