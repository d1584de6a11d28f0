package app.trigger

import app.network.DeviceBootDataSource
import app.tasks.Task
import trigger.TriggerSource

internal class DeviceBootTrigger(dataSource: DeviceBootDataSource) : TriggerSource(dataSource) {

    private val triggerType: TriggerType = TriggerType.DEVICE_BOOT

    /**
     * Return source -> [TriggerType.DEVICE_BOOT]
     */
    override fun getSource(): TriggerType {
        return triggerType
    }

    /**
     * Every task matches. The boot event itself is the condition, so there is no state to check.
     */
    override fun matches(task: Task): Boolean {
        return true
    }


}
