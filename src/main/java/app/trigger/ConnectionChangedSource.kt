/*
 * Turns connection changes from the device connection repository into trigger firings, routed
 * through an event scheduler. A new connection is reported to the scheduler as a connectivity
 * update, and the scheduler later calls execute, which fires. The source listens on the repository
 * only while a callback is set.
 */
package app.trigger

import app.config.Connection
import app.service.NetworkMonitor
import app.service.ConnectionRepository
import app.network.DeviceConnectionRepository
import app.network.ScheduledEventTask
import app.network.EventScheduler
import app.network.NetworkStateUpdate
import trigger.TriggerObserver

internal class ConnectionChangedSource(
    private val deviceConnectionRepository: DeviceConnectionRepository,
    networkStateRepository: NetworkMonitor,
    private val networkEventStabiliser: EventScheduler
) : TriggerDataSource(), ConnectionRepository.Listener, ScheduledEventTask {

    override val trigger = TriggerType.CONNECTION_CHANGED_TRIGGER
    override val reasons: List<NetworkEvent> = listOf(NetworkEvent.CONNECTION_CHANGED)

    /**
     * The scheduler calls back execute on this source.
     */
    init {
        // The source registers itself with the scheduler during construction, so the scheduler can
        // reach execute before any connection event arrives.
        networkEventStabiliser.connectivityChangeTask = this
    }


    override var callback: TriggerObserver.Listener? = null
        set(value) {
            field = value
            // Clearing the callback unregisters from the repository, so no further connection
            // changes are scheduled.
            if (field == null) {
                deviceConnectionRepository.removeListener(this)
            } else {
                deviceConnectionRepository.addListener(this)
            }
        }


    override fun onNewConnection(connection: Connection) {
        // Changes are not forwarded directly but handed to the scheduler, which later calls
        // execute.
        networkEventStabiliser.onEvent(NetworkStateUpdate.CONNECTIVITY_CHANGE_UPDATED)
    }

    override fun execute() {
        // triggered by NetworkEventStabiliser
        fire()
    }

}
