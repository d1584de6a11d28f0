/*
 * Matches every task whenever its DeviceBootDataSource fires, and always reports DEVICE_BOOT.
 */
package app.trigger

import app.network.DeviceBootDataSource
import app.tasks.Task
import trigger.Trigger

internal class DeviceBootTrigger(dataSource: DeviceBootDataSource) : Trigger(dataSource) {

    private val event: NetworkEvent = NetworkEvent.DEVICE_BOOT

    /**
     * Return event -> [NetworkEvent.DEVICE_BOOT]
     */
    override fun getEvent(): NetworkEvent {
        return event
    }

    /**
     * There is no condition to check, because the boot itself is the event.
     */
    override fun matches(task: Task): Boolean {
        return true
    }


}
