/*
 * Maps tasks to flat database entities and back, pairing each convert field with a revert field.
 * convert reduces triggers to their event names, jobs to type names, state to its enum name and
 * the app status mode to its value; revert turns those back into objects through the service
 * locator, which also supplies every repository and factory the rebuilt Task needs, since the
 * entity stores none of them. Trigger and job names that cannot be resolved are dropped, so a
 * round trip can shrink those lists.
 */
package app.mapping

import app.core.ServiceLocator
import app.results.BundleConverter
import app.tasks.Task
import app.tasks.TaskState
import app.trigger.NetworkEvent
import app.schedule.TaskSchedule
import entity.TaskEntity
import app.jobs.AbstractTestTask
import sdk.init.AppStatusMode
import trigger.Trigger

/**
 * Flattens Task into TaskEntity and rebuilds it. Trigger, job and tag lists are stored as
 * comma-joined strings. Location goes through the locator's locationMapper.
 */
class JobRecordMapper(
    private val serviceLocator: ServiceLocator,
) : BundleConverter<TaskEntity, Task> {
    /**
     * A trigger name, job name or tag that itself contains a comma comes back from revert as
     * separate entries.
     */
    override fun convert(input: Task): TaskEntity {
        // Schedule fields are flattened into top-level columns here and regathered into a
        // TaskSchedule in revert; a schedule field added on one side but not the other is lost on
        // a round trip.
        return input.let {
            // Location runs through locationMapper.revert here and locationMapper.convert in
            // revert, so that mapper's directions are the reverse of this class's;
            // crossTaskDelayGroups are joined as given, so an empty list becomes an empty string.
            TaskEntity(
                id = it.id,
                name = it.name,
                dataEndpoint = it.dataEndpoint,
                executeTriggers = it.executeTriggers.joinToString(",") { it.getEvent().name },
                interruptionTriggers = it.interruptionTriggers.joinToString(",") { it.getEvent().name },
                scheduleExecutionTime = it.schedule.scheduleExecutionTime,
                triggerAt = it.schedule.triggerAt,
                lastSuccessfulExecutionTime = it.schedule.lastSuccessfulExecutionTime,
                repeatCount = it.schedule.repeatCount,
                jobs = it.jobs.joinToString(",") { it.getTypeName() },
                scheduleType = it.schedule.scheduleType,
                initialDelay = it.schedule.initialDelay,
                repeatPeriod = it.schedule.repeatPeriod,
                spacingDelay = it.schedule.spacingDelay,
                timeoutMillis = it.schedule.timeoutMillis,
                currentExecutionCount = it.schedule.currentExecutionCount,
                state = it.state.name,
                manualExecution = it.schedule.manualExecution,
                rescheduleOnFail = it.schedule.rescheduleOnFail,
                runInService = it.schedule.runInService,
                isNetworkIntensive = it.isNetworkIntensive,
                useCrossTaskDelay = it.useCrossTaskDelay,
                rescheduleOnFailFromThisTaskOnwards = it.rescheduleOnFailFromThisTaskOnwards,
                isManual = it.isManual,
                taskUsagePolicyMaxDataUsageKbytes = it.taskUsagePolicyMaxDataUsageKbytes,
                taskUsagePolicyPeriodDays = it.taskUsagePolicyPeriodDays,
                excludedFromSdkDataUsageLimits = it.excludedFromSdkDataUsageLimits,
                taskUsagePolicyRequiredAppStatusMode = it.taskUsagePolicyRequiredAppStatusMode.value,
                location = serviceLocator.locationMapper.revert(it.location),
                crossTaskDelayGroups = it.crossTaskDelayGroups.joinToString(",") { it },
                priority = it.priority,
            )
        }
    }

    /**
     * Turns a stored trigger column back into triggers, keeping order. Example: "A,,B" splits to
     * A, an empty name and B; the blank is filtered, and A or B is dropped if
     * NetworkEvent.fromName does not know it or createTrigger yields null; an empty column gives
     * an empty list.
     */
    private fun resolveCommaSeparated(value: String): List<Trigger> {
        return value.split(",")
            .filter { it.isNotBlank() }
            .mapNotNull { name ->
                NetworkEvent.fromName(name)?.let { serviceLocator.triggerSourceRepository.createTrigger(it) }
            }
    }

    /**
     * State names that match no TaskState become READY, and the app status mode is restored with
     * AppStatusMode.fromValue from the stored value.
     */
    override fun revert(input: TaskEntity): Task {
        return input.let {
            // Convert the flattened properties back into the TaskSchedule
            val schedule = TaskSchedule(
                scheduleType = it.scheduleType,
                initialDelay = it.initialDelay,
                scheduleExecutionTime = it.scheduleExecutionTime,
                triggerAt = it.triggerAt,
                repeatCount = it.repeatCount,
                repeatPeriod = it.repeatPeriod,
                spacingDelay = it.spacingDelay,
                timeoutMillis = it.timeoutMillis,
                lastSuccessfulExecutionTime = it.lastSuccessfulExecutionTime,
                currentExecutionCount = it.currentExecutionCount,
                manualExecution = it.manualExecution,
                rescheduleOnFail = it.rescheduleOnFail,
                runInService = it.runInService
            )

            // No blank filter here, so an empty column passes one "" name to createJobByName. Jobs
            // not found are dropped, so the Task can hold fewer jobs than were stored; stored order
            // is kept.
            val jobs: MutableList<AbstractTestTask> = mutableListOf()
            // createJobByName receives the stored task name alongside each job name.
            it.jobs.split(",").forEach { jobName ->
                serviceLocator.jobFactory().createJobByName(jobName, it.name)?.let { job ->
                    jobs.add(job)
                }
            }

            // This return leaves revert directly, as let is inline; the repositories and factories
            // come from the service locator at call time, not from the entity.
            // crossTaskDelayGroups are split with a blank filter, so the empty string written for
            // an empty list comes back as an empty list.
            return Task(
                id = it.id,
                name = it.name,
                dataEndpoint = it.dataEndpoint,
                schedule = schedule,
                jobs = jobs,
                jobResultRepository = serviceLocator.jobResultRepository,
                sharedJobDataRepository = serviceLocator.sharedJobDataRepository,
                privacyRepository = serviceLocator.analyticsController(),
                executeTriggers = resolveCommaSeparated(it.executeTriggers),
                interruptionTriggers = resolveCommaSeparated(it.interruptionTriggers),
                taskNetworkStatsCollectorFactory = serviceLocator.taskNetworkStatsCollectorFactory(),
                systemStatus = serviceLocator.networkConfigRepository(),
                taskStatsRepository = serviceLocator.taskStatsRepository(),
                configRepository = serviceLocator.configRepository(),
                locationRepository = serviceLocator.locationRepository(),
                state = TaskState.values().firstOrNull { state -> state.name == it.state }
                    ?: TaskState.READY,
                isNetworkIntensive = it.isNetworkIntensive,
                useCrossTaskDelay = it.useCrossTaskDelay,
                isManual = it.isManual,
                rescheduleOnFailFromThisTaskOnwards = it.rescheduleOnFailFromThisTaskOnwards,
                taskUsagePolicyMaxDataUsageKbytes = it.taskUsagePolicyMaxDataUsageKbytes,
                taskUsagePolicyPeriodDays = it.taskUsagePolicyPeriodDays,
                taskUsagePolicyRequiredAppStatusMode = AppStatusMode.fromValue(it.taskUsagePolicyRequiredAppStatusMode),
                excludedFromSdkDataUsageLimits = it.excludedFromSdkDataUsageLimits,
                crossTaskDelayGroups = it.crossTaskDelayGroups.split(",").filter { it.isNotBlank() },
                priority = it.priority,
                location = serviceLocator.locationMapper.convert(it.location),
            )
        }
    }
}
