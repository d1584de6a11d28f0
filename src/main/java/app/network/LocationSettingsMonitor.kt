/*
 * Fires the location-settings trigger each time the settings source reports a change, for as long
 * as a listener is set. The trigger covers the mandatory and optional location enabled and
 * disabled events.
 */
package app.network

import app.model.LocationSettings
import app.service.LocationSettingsSource
import app.trigger.NetworkEvent
import app.trigger.TriggerDataSource
import app.trigger.TriggerType
import trigger.TriggerObserver

class LocationSettingsMonitor(val locationSettingsRepository: LocationSettingsSource) : TriggerDataSource(), LocationSettingsSource.SettingsListener {
    override fun onSettingsChanged(locationSettings: LocationSettings) {
        fire()
    }

    private var listener: TriggerObserver.Listener? = null

    /**
     * There is no registration check here, so every non-null call passes this object to
     * addListener again and every null call passes it to removeListener.
     */
    override fun setListener(listener: TriggerObserver.Listener?) {
        this.listener = listener
        if (listener == null) {
            locationSettingsRepository.removeListener(this)
        } else {
            locationSettingsRepository.addListener(this)
        }
    }

    override fun getListener(): TriggerObserver.Listener? {
        return listener
    }

    override val trigger: TriggerType = TriggerType.LOCATION_SETTINGS_UPDATED_TRIGGER
    override val reasons: List<NetworkEvent> = listOf(NetworkEvent.LOCATION_ENABLED_MANDATORY,
                NetworkEvent.LOCATION_DISABLED_MANDATORY,
                NetworkEvent.LOCATION_ENABLED_OPTIONAL,
                NetworkEvent.LOCATION_DISABLED_OPTIONAL)
}
