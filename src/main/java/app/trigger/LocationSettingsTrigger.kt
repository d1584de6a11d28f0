/*
 * Matches a task on whether location settings are enabled. The settings are read from the
 * repository on each call.
 */
package app.trigger

import app.network.LocationSettingsMonitor
import app.tasks.Task
import trigger.Trigger

internal class LocationSettingsTrigger(
        private val locationSettingsTriggerType: LocationSettingsTriggerType,
        private val dataSource: LocationSettingsMonitor): Trigger(dataSource) {

    private val event: NetworkEvent = locationSettingsTriggerType.event

    override fun getEvent(): NetworkEvent {
        return event
    }

    override fun matches(task: Task): Boolean {

        // ENABLED and DISABLED test the same flag in opposite ways. Any other type matches without
        // reading the settings.
        val matches = when (locationSettingsTriggerType) {
            LocationSettingsTriggerType.ENABLED -> dataSource.locationSettingsRepository.getSettings().enabled
            LocationSettingsTriggerType.DISABLED -> !dataSource.locationSettingsRepository.getSettings().enabled
            else -> true

        }
        return matches
    }
}
