/*
 * Registers itself as the scheduler's cellInfoTask on construction, so each execute call from the
 * scheduler runs fire for the Wi-Fi on/off trigger.
 */
package app.network

import app.service.NetworkMonitor
import app.trigger.NetworkEvent
import app.trigger.TriggerDataSource
import app.trigger.TriggerType

class WifiOnOffDataSource(
    val networkStateRepository: NetworkMonitor,
    networkEventStabiliser: EventScheduler,
) : TriggerDataSource(), ScheduledEventTask {

    override val trigger: TriggerType = TriggerType.WIFI_ON_OFF_TRIGGER
    override val reasons = listOf(NetworkEvent.WIFI_ON, NetworkEvent.WIFI_OFF)

    init {
        // Plain assignment, so a later instance replaces an earlier one as the task.
        networkEventStabiliser.cellInfoTask = this
    }

    override fun execute() {
        fire()
    }
}
