/*
 * Builds a task for the requested type and hands it to the scheduler. A task configured under the
 * same name is copied with the new schedule. Without one, a custom task is assembled around the
 * named job. With no job name at all, a message goes to the crash reporter and nothing is
 * scheduled. A non-blank name override renames the task and strips its triggers before scheduling.
 */
package app.command

import app.command.base.Task
import app.core.ServiceLocator
import app.jobs.AbstractTestTask
import app.schedule.TaskSchedule
import app.speedtest.JobType
import app.tasks.TaskScheduler
import app.trigger.NetworkEvent
import app.trigger.TriggerType

data class ScheduleTaskCommand(
    val serviceLocator: ServiceLocator,
    val id: Long,
    val taskType: String,
    val jobName: String,
    val schedule: TaskSchedule,
    val taskNameOverride: String,
) : Task {
    override fun run() {
        // The factory is created on first use and stored on the shared locator, so later runs
        // reuse it; every repository used below comes from the factory's own locator.
        if (serviceLocator._taskFactory == null) {
            serviceLocator._taskFactory = CustomTaskFactory(serviceLocator)
        }
        val taskFactory = serviceLocator._taskFactory!!
        val factoryLocator = taskFactory.serviceLocator

        // Look for a configured task of the requested type
        factoryLocator.configRepository().load()
        var sourceTask: app.tasks.Task? = null
        // The first config entry whose name equals taskType is used; any later entries with the
        // same name are ignored.
        for (taskConfig in factoryLocator.configRepository().getConfigBody().tasks) {
            if (taskConfig.name == taskType) {
                sourceTask = factoryLocator.taskConfigMapper().createTask(taskConfig)
                break
            }
        }

        val customTask: app.tasks.Task?
        if (sourceTask == null) {
            // No configured task and no job name leaves nothing to build, so customTask stays null
            // and the scheduling step below is skipped.
            if (jobName.isEmpty()) {
                val error =
                    "Trying to get a custom taskType with no job specified. taskType:$taskType jobName:$jobName"
                factoryLocator.crashReporter().reportMessage(error)
                customTask = null
            } else {
                val name = CustomTaskFactory.customTaskName(jobName)
                // Custom tasks take the factory's screen-on triggers to execute and its screen-off
                // triggers to interrupt.
                val screenOnTriggers = taskFactory.triggersOf(NetworkEvent.SCREEN_ON)
                val screenOffTriggers = taskFactory.triggersOf(NetworkEvent.SCREEN_OFF)
                val jobId = CustomTaskFactory.customTaskName(jobName)
                // An unrecognised job name makes fromName return null, so the task is still built,
                // just with an empty job list.
                val job = JobType.fromName(jobName)?.let {
                    factoryLocator.jobFactory().createJob(it, jobId)
                }
                val jobs: List<AbstractTestTask> = job?.let { arrayListOf(it) } ?: emptyList()
                customTask = app.tasks.Task(
                    id = id,
                    name = name,
                    dataEndpoint = "",
                    executeTriggers = screenOnTriggers,
                    interruptionTriggers = screenOffTriggers,
                    schedule = schedule,
                    jobs = jobs,
                    jobResultRepository = factoryLocator.jobResultRepository,
                    sharedJobDataRepository = factoryLocator.sharedJobDataRepository,
                    privacyRepository = factoryLocator.analyticsController(),
                    taskNetworkStatsCollectorFactory = factoryLocator.taskNetworkStatsCollectorFactory(),
                    systemStatus = factoryLocator.networkConfigRepository(),
                    locationRepository = factoryLocator.locationRepository(),
                    taskStatsRepository = factoryLocator.taskStatsRepository(),
                    configRepository = factoryLocator.configRepository()
                ).copy(schedule = schedule)
            }
        } else {
            // A configured task keeps everything it was built with except the schedule, which is
            // replaced by the one passed in.
            customTask = sourceTask.copy(schedule = schedule)
        }

        customTask?.let {
            // An override replaces the name and empties both trigger lists, so the scheduled task
            // carries neither execute nor interruption triggers.
            val task = if (taskNameOverride.isNotBlank()) {
                it.copy(name = taskNameOverride, executeTriggers = emptyList(), interruptionTriggers = emptyList())
            } else {
                it
            }
            serviceLocator.taskScheduler().schedule(
                task,
                false,
                TriggerType.SCHEDULE_TASK_COMMAND_TRIGGER,
            )
        }
    }
}
