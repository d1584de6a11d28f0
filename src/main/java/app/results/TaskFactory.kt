/*
 * Assembles a Task from a TaskItemConfig, filling in the repositories, factories and system state
 * held by the factory. createTask derives an id, builds the execution and interruption triggers,
 * maps the schedule config and creates the named jobs. It then copies the network, delay,
 * data-usage and priority settings from the config.
 */
package app.results

import app.config.ScheduleConfig
import app.config.TaskItemConfig
import app.jobs.JobFactory
import app.upload.ResultMapper as ScheduleConfigMapper
import app.schedule.TaskSchedule
import app.service.DataStore
import app.service.TaskStatsRepository
import app.service.LocationSource
import app.service.SettingsStore
import app.service.Toggle
import app.service.JobResultRepository
import app.stats.TaskNetworkStatsCollectorFactory
import app.system.AppSystemState
import app.tasks.Task
import app.time.DateTimeRepository
import app.util.TriggerProvider

class TaskFactory(
    val dateTimeRepository: DateTimeRepository,
    val triggerFactory: TriggerProvider,
    val jobFactory: JobFactory,
    val jobResultRepository: JobResultRepository,
    scheduleConfigMapper: ScheduleConfigMapper,
    val sharedJobDataRepository: DataStore,
    val privacyRepository: Toggle,
    val systemStatus: AppSystemState,
    val taskNetworkStatsCollectorFactory: TaskNetworkStatsCollectorFactory,
    val taskStatsRepository: TaskStatsRepository,
    val configRepository: SettingsStore,
    val locationRepository: LocationSource
) {
    /**
     * The constructor parameter is cast to the generic Mapper interface. Type arguments are erased
     * at runtime, so only the raw type is checked here, and a mapper for other types would fail
     * only once map runs.
     */
    @Suppress("UNCHECKED_CAST")
    val scheduleConfigMapper: Mapper<ScheduleConfig, TaskSchedule> = scheduleConfigMapper as Mapper<ScheduleConfig, TaskSchedule>

    fun createTask(taskConfig: TaskItemConfig): Task {
        // The id adds the name's hash code to the current time in milliseconds. For example, a
        // name hashing to -5 at 1000 ms gives 995, so two tasks with the same name created in the
        // same millisecond get the same id.
        val taskId = taskConfig.name.hashCode().toLong() + System.currentTimeMillis()
        // mapNotNull drops every job name for which jobFactory returns null, so the task can hold
        // fewer jobs than the config lists, or none.
        return Task(
            taskId,
            taskConfig.name,
            taskConfig.dataEndpoint,
            triggerFactory.createTriggers(taskConfig.executionTriggers),
            triggerFactory.createTriggers(taskConfig.interruptionTriggers),
            scheduleConfigMapper.map(taskConfig.schedule),
            taskConfig.jobs.mapNotNull { jobFactory.createJobByName(it, taskConfig.name) },
            jobResultRepository,
            sharedJobDataRepository,
            privacyRepository,
            taskNetworkStatsCollectorFactory,
            systemStatus,
            taskStatsRepository,
            configRepository,
            locationRepository,
            isNetworkIntensive = taskConfig.isNetworkIntensive,
            useCrossTaskDelay = taskConfig.useCrossTaskDelay,
            rescheduleOnFailFromThisTaskOnwards = taskConfig.rescheduleOnFailFromThisTaskOnwards,
            taskUsagePolicyMaxDataUsageKbytes = taskConfig.dataUsageLimits.kilobytes,
            taskUsagePolicyPeriodDays = taskConfig.dataUsageLimits.days,
            taskUsagePolicyRequiredAppStatusMode = taskConfig.dataUsageLimits.appStatusMode,
            excludedFromSdkDataUsageLimits = taskConfig.excludedFromSdkDataUsageLimits,
            crossTaskDelayGroups = taskConfig.crossTaskDelayGroups,
            priority = taskConfig.priority
        )
    }
}
