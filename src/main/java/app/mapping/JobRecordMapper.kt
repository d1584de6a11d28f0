package app.mapping

import app.config.GeoPoint
import app.core.ServiceLocator
import app.results.BundleConverter
import app.tasks.Task
import app.tasks.TaskState
import app.trigger.NetworkEvent
import app.upload.LatencyItemMapper
import schedule.TaskSchedule
import entity.TaskEntity
import jobs.AbstractTestTask
import sdk.init.AppStatusMode
import trigger.TriggerSource

/**
 * Flattens Task into TaskEntity and rebuilds it. Trigger, test and tag lists are stored as
 * comma-joined strings. Location goes through locationMapper, which must be a LatencyItemMapper or
 * the cast throws.
 */
class JobRecordMapper(
    private val serviceLocator: ServiceLocator,
) : BundleConverter<TaskEntity, Task> {
    /**
     * A trigger name, test id or tag that itself contains a comma comes back from revert as
     * separate entries.
     */
    override fun convert(input: Task): TaskEntity {
        return input.let {
            TaskEntity(
                id = it.id,
                name = it.name,
                label = it.label,
                startTriggers = it.startTriggers.joinToString(",") { it.source.name },
                stopTriggers = it.stopTriggers.joinToString(",") { it.source.name },
                startAt = it.schedule.startAt,
                endAt = it.schedule.endAt,
                lastRunAt = it.schedule.lastRunAt,
                repeatCount = it.schedule.repeatCount,
                tests = it.tests.joinToString(",") { it.id },
                scheduleType = it.schedule.scheduleType,
                delayMillis = it.schedule.delayMillis,
                intervalMillis = it.schedule.intervalMillis,
                windowMillis = it.schedule.windowMillis,
                timeoutMillis = it.schedule.timeoutMillis,
                priority = it.schedule.priority,
                state = it.state.name,
                requiresCharging = it.schedule.requiresCharging,
                requiresWifi = it.schedule.requiresWifi,
                repeating = it.schedule.repeating,
                isEnabled = it.enabled,
                isBackground = it.background,
                note = it.note,
                autoRun = it.autoRun,
                kilobytes = it.dataUsageLimits.kilobytes,
                days = it.dataUsageLimits.days,
                manualOnly = it.manualOnly,
                appStatusMode = it.dataUsageLimits.appStatusMode.value,
                location = (serviceLocator.locationMapper as LatencyItemMapper).revert(it.location) as String,
                tags = it.tags.joinToString(",") { it },
                version = it.version,
            )
        }
    }

    /**
     * Blank segments are skipped, so an empty column gives an empty list. Names
     * NetworkEvent.fromName does not know, and events with no source, are dropped silently. For
     * example, "A,,B" looks up only A and B.
     */
    private fun resolveCommaSeparated(value: String): List<TriggerSource> {
        return value.split(",")
            .filter { it.isNotBlank() }
            .mapNotNull { name ->
                NetworkEvent.fromName(name)?.let { serviceLocator.triggerSourceRepository.sourceFor(it) }
            }
    }

    override fun revert(input: TaskEntity): Task {
        return input.let {
            // Convert the flattened properties back into the TaskSchedule
            val schedule = TaskSchedule(
                scheduleType = it.scheduleType,
                delayMillis = it.delayMillis,
                startAt = it.startAt,
                endAt = it.endAt,
                repeatCount = it.repeatCount,
                intervalMillis = it.intervalMillis,
                windowMillis = it.windowMillis,
                timeoutMillis = it.timeoutMillis,
                lastRunAt = it.lastRunAt,
                priority = it.priority,
                requiresCharging = it.requiresCharging,
                requiresWifi = it.requiresWifi,
                repeating = it.repeating
            )

            // No blank filter here, so an empty column passes one "" id to findTest. Tests not
            // found are dropped, so the Task can hold fewer tests than were stored; stored order
            // is kept.
            val tests: MutableList<AbstractTestTask> = mutableListOf()
            it.tests.split(",").forEach { testId ->
                serviceLocator.testRepository.findTest(testId, it.name)?.let { test ->
                    tests.add(test)
                }
            }

            // A stored state that matches no TaskState name falls back to READY. Shared services
            // come from serviceLocator, not from the entity.
            return Task(
                id = it.id,
                name = it.name,
                label = it.label,
                schedule = schedule,
                tests = tests,
                usageRecordStore = serviceLocator.usageRecordStore,
                dataStore = serviceLocator.dataStore,
                toggle = serviceLocator.toggle,
                startTriggers = resolveCommaSeparated(it.startTriggers),
                stopTriggers = resolveCommaSeparated(it.stopTriggers),
                usageStats = serviceLocator.usageStats,
                networkConfig = serviceLocator.networkConfig,
                cellularTrigger = serviceLocator.cellularTrigger,
                settingsStore = serviceLocator.settingsStore,
                sessionManager = serviceLocator.sessionManager,
                state = TaskState.values().firstOrNull { state -> state.name == it.state }
                    ?: TaskState.READY,
                enabled = it.isEnabled,
                background = it.isBackground,
                autoRun = it.autoRun,
                note = it.note,
                kilobytes = it.kilobytes,
                days = it.days,
                appStatusMode = AppStatusMode.fromValue(it.appStatusMode),
                manualOnly = it.manualOnly,
                tags = it.tags.split(",").filter { it.isNotBlank() },
                version = it.version,
                location = (serviceLocator.locationMapper as LatencyItemMapper).convert(it.location) as GeoPoint,
            )
        }
    }
}
