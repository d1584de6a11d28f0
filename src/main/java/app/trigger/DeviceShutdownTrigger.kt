/*
 * Matches every task whenever its DeviceShutdownDataSource fires, and always reports
 * DEVICE_SHUTDOWN.
 */
package app.trigger

import app.network.DeviceShutdownDataSource
import app.tasks.Task
import trigger.Trigger

internal class DeviceShutdownTrigger(dataSource: DeviceShutdownDataSource) : Trigger(dataSource) {

    private val event: NetworkEvent = NetworkEvent.DEVICE_SHUTDOWN

    /**
     * Return event -> [NetworkEvent.DEVICE_SHUTDOWN]
     */
    override fun getEvent(): NetworkEvent {
        return event
    }

    /**
     * There is no condition to check, because the shutdown itself is the event.
     */
    override fun matches(task: Task): Boolean {
        return true
    }


}
