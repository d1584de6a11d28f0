/*
 * Matches every task unconditionally. Firing comes only from ConnectionChangedSource, and the
 * event is taken from the given type.
 */
package app.trigger

import app.tasks.Task
import trigger.Trigger

internal class ConnectionChangedTrigger(
    connectionChangedTriggerType: ConnectionChangedTriggerType,
    dataSource: ConnectionChangedSource
) : Trigger(dataSource) {


    private val event: NetworkEvent = connectionChangedTriggerType.event

    override fun getEvent(): NetworkEvent {
        return event
    }

    override fun matches(task: Task): Boolean {
        return true
    }

}
