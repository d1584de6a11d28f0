/*
 * Converts tasks between the TaskEntity data class and a task table whose name is passed to Table,
 * so one mapping serves every table built with it. fromCursor reads each column by name, using the
 * private long helper for integer columns and getString with a fallback for text. toContentValues
 * writes the same columns back. The table spec, the reads and the writes all list the same 31
 * columns, and a column added to one of them has to be added to the other two to survive a write
 * and a read.
 */
package entity

import android.content.ContentValues
import android.database.Cursor
import app.data.table.DatabaseTable
import app.database.getColumnIndexOrThrow
import app.schedule.ScheduleType

/**
 * A task as a row of the task tables: its schedule flattened into columns, trigger names, job
 * names and delay groups joined with commas, the location as the location mapper writes it.
 */
data class TaskEntity(
    val id: Long,
    val name: String,
    val dataEndpoint: String,
    val executeTriggers: String,
    val interruptionTriggers: String,
    val scheduleExecutionTime: Long,
    val triggerAt: Long,
    val lastSuccessfulExecutionTime: Long,
    val repeatCount: Int,
    val jobs: String,
    val scheduleType: ScheduleType,
    val initialDelay: Long,
    val repeatPeriod: Long,
    val spacingDelay: Long,
    val timeoutMillis: Long,
    val currentExecutionCount: Int,
    val state: String,
    val manualExecution: Boolean,
    val rescheduleOnFail: Boolean,
    val runInService: Boolean,
    val isNetworkIntensive: Boolean,
    val useCrossTaskDelay: Boolean,
    val rescheduleOnFailFromThisTaskOnwards: String,
    val isManual: Boolean,
    val taskUsagePolicyMaxDataUsageKbytes: Long,
    val taskUsagePolicyPeriodDays: Long,
    val excludedFromSdkDataUsageLimits: Boolean,
    val taskUsagePolicyRequiredAppStatusMode: Int,
    val location: String,
    val crossTaskDelayGroups: String,
    val priority: Int,
) {

    /** A task table of the SDK's database: currently_running_tasks or scheduled_tasks. */
    class Table(name: String) : DatabaseTable<TaskEntity>(
        name,
        "id INTEGER PRIMARY KEY, name TEXT, data_endpoint TEXT, execute_triggers TEXT, " +
            "interruption_triggers TEXT, schedule_execution_time INTEGER, trigger_at INTEGER, " +
            "last_successful_execution_time INTEGER, repeat_count INTEGER, jobs TEXT, schedule_type TEXT, " +
            "initial_delay INTEGER, repeat_period INTEGER, spacing_delay INTEGER, timeout_millis INTEGER, " +
            "current_execution_count INTEGER, state TEXT, manual_execution INTEGER, reschedule_on_fail INTEGER, " +
            "run_in_service INTEGER, is_network_intensive INTEGER, use_cross_task_delay INTEGER, " +
            "reschedule_on_fail_from_this_task_onwards TEXT, is_manual INTEGER, max_data_usage_kbytes INTEGER, " +
            "data_usage_period_days INTEGER, excluded_from_sdk_data_usage_limits INTEGER, " +
            "required_app_status_mode INTEGER, location TEXT, cross_task_delay_groups TEXT, priority INTEGER"
    ) {
        /**
         * Every text column that reads as null becomes "", so ScheduleType.fromValue gets "" when
         * schedule_type is null. Integer columns come through long; the counts, the app status
         * mode and the priority are narrowed with toInt, which keeps the low 32 bits. Each flag is
         * true for any non-zero stored value, so a stored 1 and a stored 2 read alike.
         */
        override fun fromCursor(cursor: Cursor) = TaskEntity(
            id = long(cursor, "id"),
            name = getString(cursor, "name") ?: "",
            dataEndpoint = getString(cursor, "data_endpoint") ?: "",
            executeTriggers = getString(cursor, "execute_triggers") ?: "",
            interruptionTriggers = getString(cursor, "interruption_triggers") ?: "",
            scheduleExecutionTime = long(cursor, "schedule_execution_time"),
            triggerAt = long(cursor, "trigger_at"),
            lastSuccessfulExecutionTime = long(cursor, "last_successful_execution_time"),
            repeatCount = long(cursor, "repeat_count").toInt(),
            jobs = getString(cursor, "jobs") ?: "",
            scheduleType = ScheduleType.fromValue(getString(cursor, "schedule_type") ?: ""),
            initialDelay = long(cursor, "initial_delay"),
            repeatPeriod = long(cursor, "repeat_period"),
            spacingDelay = long(cursor, "spacing_delay"),
            timeoutMillis = long(cursor, "timeout_millis"),
            currentExecutionCount = long(cursor, "current_execution_count").toInt(),
            state = getString(cursor, "state") ?: "",
            manualExecution = long(cursor, "manual_execution") != 0L,
            rescheduleOnFail = long(cursor, "reschedule_on_fail") != 0L,
            runInService = long(cursor, "run_in_service") != 0L,
            isNetworkIntensive = long(cursor, "is_network_intensive") != 0L,
            useCrossTaskDelay = long(cursor, "use_cross_task_delay") != 0L,
            rescheduleOnFailFromThisTaskOnwards = getString(cursor, "reschedule_on_fail_from_this_task_onwards") ?: "",
            isManual = long(cursor, "is_manual") != 0L,
            taskUsagePolicyMaxDataUsageKbytes = long(cursor, "max_data_usage_kbytes"),
            taskUsagePolicyPeriodDays = long(cursor, "data_usage_period_days"),
            excludedFromSdkDataUsageLimits = long(cursor, "excluded_from_sdk_data_usage_limits") != 0L,
            taskUsagePolicyRequiredAppStatusMode = long(cursor, "required_app_status_mode").toInt(),
            location = getString(cursor, "location") ?: "",
            crossTaskDelayGroups = getString(cursor, "cross_task_delay_groups") ?: "",
            priority = long(cursor, "priority").toInt(),
        )

        /**
         * Puts every field under its column. The Int and Long fields go into INTEGER columns and
         * the strings into TEXT columns, matching the types in the table spec.
         */
        override fun toContentValues(row: TaskEntity) = ContentValues().apply {
            put("id", row.id)
            put("name", row.name)
            put("data_endpoint", row.dataEndpoint)
            put("execute_triggers", row.executeTriggers)
            put("interruption_triggers", row.interruptionTriggers)
            put("schedule_execution_time", row.scheduleExecutionTime)
            put("trigger_at", row.triggerAt)
            put("last_successful_execution_time", row.lastSuccessfulExecutionTime)
            put("repeat_count", row.repeatCount)
            put("jobs", row.jobs)
            // Stored as the enum constant's name, while fromCursor reads it back through
            // ScheduleType.fromValue. The round trip keeps the type only if fromValue maps each
            // name back to its constant.
            put("schedule_type", row.scheduleType.name)
            put("initial_delay", row.initialDelay)
            put("repeat_period", row.repeatPeriod)
            put("spacing_delay", row.spacingDelay)
            put("timeout_millis", row.timeoutMillis)
            put("current_execution_count", row.currentExecutionCount)
            put("state", row.state)
            // The flags go in as Booleans. Android's SQLite binding stores true as 1 and false as
            // 0 in the INTEGER columns, and fromCursor's != 0L test turns these back into the same
            // values.
            put("manual_execution", row.manualExecution)
            put("reschedule_on_fail", row.rescheduleOnFail)
            put("run_in_service", row.runInService)
            put("is_network_intensive", row.isNetworkIntensive)
            put("use_cross_task_delay", row.useCrossTaskDelay)
            put("reschedule_on_fail_from_this_task_onwards", row.rescheduleOnFailFromThisTaskOnwards)
            put("is_manual", row.isManual)
            // The usage-policy fields drop their taskUsagePolicy prefix in the column names:
            // max_data_usage_kbytes, data_usage_period_days and required_app_status_mode.
            put("max_data_usage_kbytes", row.taskUsagePolicyMaxDataUsageKbytes)
            put("data_usage_period_days", row.taskUsagePolicyPeriodDays)
            put("excluded_from_sdk_data_usage_limits", row.excludedFromSdkDataUsageLimits)
            put("required_app_status_mode", row.taskUsagePolicyRequiredAppStatusMode)
            put("location", row.location)
            put("cross_task_delay_groups", row.crossTaskDelayGroups)
            put("priority", row.priority)
        }

        /**
         * Reads an integer column by name and resolves the index through getColumnIndexOrThrow on
         * each call. Every integer field of fromCursor, the id included, passes through here.
         */
        private fun long(cursor: Cursor, columnName: String): Long =
            cursor.getLong(getColumnIndexOrThrow(cursor, columnName))
    }
}
