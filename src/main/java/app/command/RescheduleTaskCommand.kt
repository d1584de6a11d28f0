/*
 * Asks the task scheduler to reschedule its tasks, tagging the request with this command's own
 * trigger type.
 */
package app.command

import app.command.base.Task
import app.core.ServiceLocator
import app.trigger.TriggerType

class RescheduleTaskCommand(val serviceLocator: ServiceLocator) : Task {
    override fun run() {
        serviceLocator.taskScheduler().rescheduleTasks(TriggerType.RESCHEDULE_TASK_COMMAND_TRIGGER)
    }
}
