/*
 * Trigger source for the location-expired trigger. While a listener is set, this object is
 * registered as a callback on the location source, and each onEvent call fires the trigger. Per
 * task, matchesLocation checks the task's stored location against the clock and the current
 * location config.
 */
package app.network

import app.location.LocationValidator
import app.service.LocationSource
import app.tasks.Task
import app.trigger.NetworkEvent
import app.trigger.TriggerType
import trigger.TriggerObserver

class LocationExpiredMonitor(
        locationRepository: LocationSource,
        private val locationValidator: LocationValidator) : LocationMonitor(locationRepository),
        LocationSource.Callback {

    private var listener: TriggerObserver.Listener? = null

    override val trigger: TriggerType = TriggerType.LOCATION_EXPIRED_TRIGGER
    override val reasons: List<NetworkEvent> = listOf(NetworkEvent.LOCATION_EXPIRED)

    /**
     * True when the task's stored location passes isValid for the validator's clock and location
     * config; the source's current location is not consulted here.
     */
    override fun matchesLocation(task: Task): Boolean {
        val deviceLocation = task.location
        val locationConfig = locationValidator.configRepository.getInfo().location
        return deviceLocation.isValid(locationValidator.clock, locationConfig)
    }

    override fun setListener(listener: TriggerObserver.Listener?) {
        this.listener = listener
        if (listener == null) {
            stopListening()
        } else {
            // The check and add run under the source's lock, as does stopListening, so among
            // callers locking the same object repeated or concurrent setListener calls register
            // this callback at most once.
            synchronized(locationRepository) {
                if (!locationRepository.isRegistered(this)) {
                    locationRepository.addCallback(this)
                }
            }
        }
    }

    fun stopListening() {
        synchronized(locationRepository) {
            if (locationRepository.isRegistered(this)) {
                locationRepository.removeCallback(this)
            }
        }
    }

    override fun getListener(): TriggerObserver.Listener? {
        return listener
    }

    override fun onEvent() {
        fire()
    }
}
