package app.trigger

import app.network.DeviceShutdownDataSource
import app.tasks.Task
import trigger.TriggerSource

internal class DeviceShutdownTrigger(dataSource: DeviceShutdownDataSource) : TriggerSource(dataSource) {

    private val triggerType: NetworkEvent = NetworkEvent.DEVICE_SHUTDOWN

    /**
     * Return source -> [NetworkEvent.DEVICE_SHUTDOWN]
     */
    override fun getSource(): NetworkEvent {
        return triggerType
    }

    /**
     * Every task matches. The shutdown event itself is the condition, so there is no state to
     * check.
     */
    override fun matches(task: Task): Boolean {
        return true
    }


}
