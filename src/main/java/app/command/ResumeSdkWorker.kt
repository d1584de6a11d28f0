package app.command

import app.core.ServiceLocator
import app.trigger.TriggerType

/** Resumes the SDK (ENABLE_SDK): the stored tasks are armed again. */
class ResumeSdkWorker(val serviceLocator: ServiceLocator) {
    fun run() {
        serviceLocator.taskScheduler().rescheduleTasks(TriggerType.RESCHEDULE_TASK_COMMAND_TRIGGER)
    }
}
