package app.command

import app.command.base.Task
import app.core.ServiceLocator

/** Unschedules the task named [taskName] (STOP_TASK). */
class CancelTaskCommand(val serviceLocator: ServiceLocator, val taskName: String) : Task {
    override fun run() {
        serviceLocator.taskScheduler().unschedule(taskName)
    }
}
