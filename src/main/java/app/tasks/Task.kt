package app.tasks

import app.config.GeoPoint
import app.jobs.AbstractTestTask
import app.schedule.TaskSchedule
import app.service.DataStore
import app.service.TaskStatsRepository
import app.service.LocationSource
import app.service.SettingsStore
import app.service.Toggle
import app.service.JobResultRepository
import app.stats.TaskNetworkStatsCollectorFactory
import app.system.AppSystemState
import sdk.init.AppStatusMode
import trigger.Trigger

/**
 * A task of the SDK: its jobs, when it runs ([schedule]), the triggers that start
 * ([executeTriggers]) and interrupt ([interruptionTriggers]) it, its data-usage policy, and the
 * repositories its jobs use while it runs.
 */
data class Task(
    val id: Long,
    val name: String,
    val dataEndpoint: String,
    val executeTriggers: List<Trigger>,
    val interruptionTriggers: List<Trigger>,
    val schedule: TaskSchedule,
    val jobs: List<AbstractTestTask>,
    val jobResultRepository: JobResultRepository,
    val sharedJobDataRepository: DataStore,
    val privacyRepository: Toggle,
    val taskNetworkStatsCollectorFactory: TaskNetworkStatsCollectorFactory,
    val systemStatus: AppSystemState,
    val taskStatsRepository: TaskStatsRepository,
    val configRepository: SettingsStore,
    val locationRepository: LocationSource,
    var state: TaskState = TaskState.READY,
    val isNetworkIntensive: Boolean = false,
    val useCrossTaskDelay: Boolean = false,
    val isManual: Boolean = false,
    val rescheduleOnFailFromThisTaskOnwards: String = "",
    val taskUsagePolicyMaxDataUsageKbytes: Long = 0,
    val taskUsagePolicyPeriodDays: Long = 0,
    val taskUsagePolicyRequiredAppStatusMode: AppStatusMode = AppStatusMode.DEFAULT,
    val excludedFromSdkDataUsageLimits: Boolean = true,
    val crossTaskDelayGroups: List<String> = emptyList(),
    val priority: Int = 0,
    val location: GeoPoint = GeoPoint.EMPTY,
    /** When the scheduler last armed the task; null until then and after a reschedule. */
    val scheduledAt: Long? = null,
) {
    // The pipelines, the dispatcher, the repository and the location monitors call these around
    // their steps; each only reads the task and gives it back unchanged.
    fun checkValid(): Task = this

    fun refresh(): Task = this

    fun prepare(): Task = this

    fun recordCheck(): Task = this
}
