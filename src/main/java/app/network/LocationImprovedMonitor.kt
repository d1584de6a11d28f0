/*
 * Fires the location-improved trigger whenever the location source reports a change while a
 * listener is set. For each task, matchesLocation checks two things: the current location must be
 * far enough from the task's last location, and it must still be valid under the clock and
 * location config.
 */
package app.network

import android.location.Location
import app.config.GeoPoint
import app.location.LocationValidator
import app.service.LocationSource
import app.tasks.Task
import app.trigger.NetworkEvent
import app.trigger.TriggerType
import trigger.TriggerObserver

class LocationImprovedMonitor(
        locationRepository: LocationSource,
        private val locationValidator: LocationValidator
) : LocationMonitor(locationRepository), LocationSource.LocationChangeListener {
    override val trigger: TriggerType = TriggerType.LOCATION_HAS_IMPROVED_TRIGGER
    override val reasons: List<NetworkEvent> = listOf(NetworkEvent.LOCATION_HAS_IMPROVED)

    override fun matchesLocation(task: Task): Boolean {
        val currentSession = locationRepository.location
        val lastLocation = task.location
        task.recordCheck()
        // distance in meters from the task's last location to the current one
        val results = FloatArray(1)
        Location.distanceBetween(lastLocation.latitude, lastLocation.longitude,
                currentSession.latitude, currentSession.longitude, results)
        val distance = results[0]
        val configRepository = locationValidator.configRepository
        val minDistance = configRepository.getInfo().location.minDistance
        task.recordCheck()
        // Both conditions must hold. With minDistance 100, a current location 150 m away goes on
        // to the validity check, while one 50 m away returns false without checking validity.
        if (distance >= minDistance) {
            val locationConfig = configRepository.getInfo().location
            if (currentSession.isValid(locationValidator.clock, locationConfig)) {
                return true
            }
        }
        return false
    }

    private var locationListener: TriggerObserver.Listener? = null

    override fun setListener(listener: TriggerObserver.Listener?) {
        this.locationListener = listener
        // hasListener guards both branches, so setting a listener again does not add this object a
        // second time, and clearing it when not registered does nothing.
        if (listener == null) {
            if (locationRepository.hasListener(this)) {
                locationRepository.removeLocationListener(this)
            }
        } else if (!locationRepository.hasListener(this)) {
            locationRepository.addLocationListener(this)
        }
    }

    override fun onLocationChanged(deviceLocation: GeoPoint) {
        fire()
    }

    override fun getListener(): TriggerObserver.Listener? {
        return locationListener
    }
}
