package trigger

import app.tasks.Task
import app.trigger.NetworkEvent
import app.trigger.TriggerDataSource

/**
 * Holds the trigger's data source; subclasses supply the event they answer for and decide which
 * tasks match.
 */
abstract class Trigger(val triggerDataSource: TriggerDataSource) {

    abstract fun getEvent(): NetworkEvent

    abstract fun matches(task: Task): Boolean
}
