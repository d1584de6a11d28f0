package app.trigger

import app.tasks.Task
import trigger.TriggerSource

internal class ConnectionChangedTrigger(
    connectionChangedTriggerType: ConnectionChangedTriggerType,
    dataSource: ConnectionChangedSource
) : TriggerSource(dataSource) {


    private val triggerType: NetworkEvent = connectionChangedTriggerType.triggerType

    override fun getSource(): NetworkEvent {
        return triggerType
    }

    /**
     * Every task matches. When this fires is decided by the source, which notifies only from the
     * scheduler callback.
     */
    override fun matches(task: Task): Boolean {
        return true
    }

}
