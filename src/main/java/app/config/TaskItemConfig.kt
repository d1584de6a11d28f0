/*
 * Describes one scheduled task item by its name, data endpoint, schedule, job names and trigger
 * lists, with optional tuning fields.
 */
package app.config

import sdk.init.AppStatusMode as DataUsageUnit
import sdk.init.SdkDataUsageLimits as DataUsageLimits

/**
 * Only the first six values are required, and by default the task is excluded from SDK data usage
 * limits, with priority 0.
 */
data class TaskItemConfig(
    val name: String,
    val dataEndpoint: String,
    val schedule: ScheduleConfig,
    val jobs: List<String>,
    val executionTriggers: List<String>,
    val interruptionTriggers: List<String>,
    val isNetworkIntensive: Boolean = false,
    val useCrossTaskDelay: Boolean = false,
    val rescheduleOnFailFromThisTaskOnwards: String = "",
    val measurementConfig: MeasurementConfig? = null,
    val dataUsageLimits: DataUsageLimits = DataUsageLimits(0L, 0L, DataUsageUnit.DEFAULT),
    val excludedFromSdkDataUsageLimits: Boolean = true,
    val crossTaskDelayGroups: List<String> = emptyList(),
    val priority: Int = 0
)
