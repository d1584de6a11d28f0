package app.trigger

import app.tasks.Task
import trigger.Trigger

internal class ConnectionChangedTrigger(
    connectionChangedTriggerType: ConnectionChangedTriggerType,
    dataSource: ConnectionChangedSource
) : Trigger(dataSource) {


    private val triggerType: NetworkEvent = connectionChangedTriggerType.triggerType

    override fun getEvent(): NetworkEvent {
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
