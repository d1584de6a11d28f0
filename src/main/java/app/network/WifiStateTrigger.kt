package app.network

import app.network2.ConnectionChangedListener
import app.network2.EventScheduler
import app.service.NetworkMonitor
import app.trigger.NetworkEvent
import app.trigger.NetworkTrigger
import app.trigger.TriggerType

class WifiStateTrigger(
    val networkStateRepository: NetworkMonitor,
    networkEventStabiliser: EventScheduler,
) : NetworkTrigger(), ConnectionChangedListener {

    override val trigger: TriggerType = TriggerType.WIFI_ON_OFF_TRIGGER
    override val events = listOf(NetworkEvent.WIFI_ON, NetworkEvent.WIFI_OFF)

    /**
     * Registers itself with the stabiliser at construction, so it is wired before any stabilised
     * event arrives.
     */
    init {
        networkEventStabiliser.wifiState = this
    }

    /**
     * Fires the same way for WIFI_ON and WIFI_OFF.
     */
    override fun onStabilisedEvent() {
        fire()
    }
}
