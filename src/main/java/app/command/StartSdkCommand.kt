package app.command

import app.command.base.Task
import app.core.ServiceLocator
import app.speedtest.JobType
import app.trigger.TriggerType

/**
 * Starts the SDK's monitoring (INITIALISE_TASKS, START_MONITORING): the config is downloaded when
 * none is stored yet, then each task of the config is scheduled.
 */
class StartSdkCommand(val serviceLocator: ServiceLocator) : Task {
    override fun run() {
        val configRepository = serviceLocator.configRepository()
        if (!configRepository.hasConfig()) {
            serviceLocator.jobFactory().createJob(JobType.CONFIG_UPDATE, JobType.CONFIG_UPDATE.name).apply {
                this.configRepository = configRepository
                execute(0, JobType.CONFIG_UPDATE.name, "", false)
            }
        }
        for (taskConfig in configRepository.getConfigBody().tasks) {
            serviceLocator.taskScheduler().schedule(
                serviceLocator.taskConfigMapper().createTask(taskConfig),
                false,
                TriggerType.SCHEDULE_TASK_COMMAND_TRIGGER
            )
        }
    }
}
