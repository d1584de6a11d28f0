package app.command

import app.command.base.Task
import app.core.ServiceLocator

/** Stops the SDK's monitoring (STOP_MONITORING, consent withdrawn): every task is unscheduled. */
class StopSdkCommand(val serviceLocator: ServiceLocator) : Task {
    override fun run() {
        serviceLocator.taskScheduler().unscheduleAll()
    }
}
