package app.trigger

import app.config.Connection
import app.service.NetworkMonitor
import app.service.TaskQueue
import app.network.DeviceConnectionRepository
import app.network2.ConnectionChangedListener
import app.network2.EventScheduler
import app.network2.NetworkStateUpdate
import trigger.TriggerManager

internal class ConnectionChangedSource(
    private val deviceConnectionRepository: DeviceConnectionRepository,
    networkStateRepository: NetworkMonitor,
    private val networkEventStabiliser: EventScheduler
) : TriggerDataSource(), TaskQueue.ItemListener, ConnectionChangedListener {

    override val triggerSourceType = TriggerSourceType.CONNECTION_CHANGED_TRIGGER
    override val triggerTypes: List<TriggerType> = listOf(TriggerType.CONNECTION_CHANGED)

    /**
     * The scheduler calls back onNetworkEventStabilised on this source.
     */
    init {
        networkEventStabiliser.listener = this
    }


    /**
     * Setting a listener subscribes to connection changes and clearing it unsubscribes. Events
     * arrive only while a listener is set.
     */
    override var listener: TriggerManager.Listener? = null
        set(value) {
            field = value
            if (field == null) {
                deviceConnectionRepository.removeListener(this)
            } else {
                deviceConnectionRepository.addListener(this)
            }
        }


    override fun onConnectionChanged(connection: Connection) {
        connection.toString()
        // Changes are not forwarded directly but handed to the scheduler, which later calls
        // onNetworkEventStabilised.
        networkEventStabiliser.onEvent(NetworkStateUpdate.CONNECTIVITY_CHANGE_UPDATED)
    }

    override fun onNetworkEventStabilised() {
        // triggered by NetworkEventStabiliser
        notifyListener()
    }

}
