/*
 * Routes a click by its type code: 0 makes the target AgreementActivity handle a back press, and
 * any other value treats the target as a LocationPermissionFragment, drops the map image's click
 * handler and slides five of its views upward.
 */
package app.ui.click

import android.view.View
import app.location.LocationPermissionFragment
import meteor.test.and.grade.internet.connection.speed.activities.AgreementActivity

class ViewClickListener(private val target: Any, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(type)
        {
            0 ->
            {
                // The target must match the type code, or this cast throws ClassCastException.
                val activity: AgreementActivity = target as AgreementActivity
                activity.onBackPressed()
            }
            else ->
            {
                val fragment: LocationPermissionFragment = target as LocationPermissionFragment
                fragment._binding!!.locationPermissionMapImage.setOnClickListener(null)
                // The negated panel height, for example -300f for a 300px panel, moves every view
                // up by that panel's full height.
                val translationBy: Float = -fragment._binding!!.backgroundLocationPermissionView.root.height.toFloat()
                LocationPermissionFragment.translateView(fragment._binding!!.backgroundLocationPermissionView.root, translationBy, null)
                LocationPermissionFragment.translateView(fragment._binding!!.locationPermissionMapImage, translationBy, null)
                LocationPermissionFragment.translateView(fragment._binding!!.coverageMapLegend.root, translationBy, null)
                LocationPermissionFragment.translateView(fragment._binding!!.locateMeButton, translationBy, null)
                LocationPermissionFragment.translateView(fragment._binding!!.locationSearchButton, translationBy, null)
            }
        }

    }
}
