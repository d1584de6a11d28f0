package trigger

import app.tasks.Task
import app.trigger.NetworkEvent
import app.trigger.NetworkTrigger

/**
 * Holds the trigger's data; subclasses supply the event source and decide which tasks match.
 */
abstract class TriggerSource(val triggerDataSource: NetworkTrigger) {

    abstract fun getSource(): NetworkEvent

    abstract fun matches(task: Task): Boolean
}
