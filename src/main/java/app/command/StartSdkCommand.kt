package app.command

import app.command.base.Task
import app.core.ServiceLocator
import app.trigger.TriggerType

/**
 * Starts the SDK's monitoring (INITIALISE_TASKS, START_MONITORING): the config is downloaded when
 * none is stored yet, then the stored tasks are armed again.
 */
class StartSdkCommand(val serviceLocator: ServiceLocator) : Task {
    override fun run() {
        if (!serviceLocator.configRepository().isLocked()) {
            serviceLocator.configUpdateJob().run()
        }
        serviceLocator.taskScheduler().rescheduleTasks(TriggerType.RESCHEDULE_TASK_COMMAND_TRIGGER)
    }
}
