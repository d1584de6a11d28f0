package app.network

import android.net.Network
import trigger.TriggerObserver
import app.service.NetworkMonitor
import app.trigger.NetworkEvent
import app.trigger.TriggerDataSource
import app.trigger.TriggerType

class CellularConnectionDataSource(
    val networkStateRepository: NetworkMonitor,
    private val networkEventStabiliser: EventScheduler
) : TriggerDataSource(), NetworkMonitor.NetworkLostListener, ScheduledEventTask {

    override val trigger: TriggerType = TriggerType.CELLULAR_CONNECTED_STATE_TRIGGER

    override val reasons = listOf(NetworkEvent.CELLULAR_CONNECTED, NetworkEvent.CELLULAR_DISCONNECTED)

    override var callback: TriggerObserver.Listener? = null
        set(value) {
            field = value
            // Network-loss events are received only while a callback is set; clearing it to null
            // unregisters this listener.
            when (value) {
                null -> networkStateRepository.removeLostListener(this)
                else -> networkStateRepository.addLostListener(this)
            }
        }

    init {
        // Claims the stabiliser's cellular-connected slot so its execute calls land here; the
        // Wi-Fi source takes the Wi-Fi-connected slot.
        networkEventStabiliser.cellularConnectedTask = this
    }

    override fun onLost(network: Network) {
        // A loss does not notify directly; the stabiliser decides when to call execute.
        networkEventStabiliser.onEvent(NetworkStateUpdate.CELLULAR_CONNECTED_STATE_UPDATED)
    }

    override fun execute() {
        fire()
    }
}
