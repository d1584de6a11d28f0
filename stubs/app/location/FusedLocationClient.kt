// Stand-in for the Play-services fused location client (its served AAR can't join this build: its
// Status and LocationRequest would replace the stand-ins of the same names, whose obfuscated members
// the tree reads). It gives the newest fix that Android's location providers hold.
package app.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import tasks.BackgroundTask
import tasks.PendingTasks

class FusedLocationClient(context: Context) {
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

    /**
     * A task that finishes with the newest last known fix of the enabled providers; it fails when
     * none holds one, or when the app may not read the location.
     */
    fun getLastLocation(): BackgroundTask = PendingTasks.callOn({ it.run() }) {
        val manager = locationManager ?: throw IllegalStateException("No location service")
        manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }
            .maxByOrNull(Location::getElapsedRealtimeNanos) ?: throw IllegalStateException("No location known")
    }
}
