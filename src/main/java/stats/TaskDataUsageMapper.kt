package stats

import app.usage.TaskDataUsage
import entity.TaskDataUsageRow

/** Maps a task's recorded data usage to its task_stats row and back. */
class TaskDataUsageMapper {

    /** The row of one run: its usage and a count of 1 in the foreground or the background. */
    fun toRow(usage: TaskDataUsage): TaskDataUsageRow = TaskDataUsageRow(
        id = -1L,
        taskName = usage.taskName,
        networkType = usage.networkType.toString(),
        networkConnectionType = usage.networkConnectionType.toString(),
        networkGeneration = usage.networkGeneration.toString(),
        consumptionDay = usage.timestamp.toString(),
        foregroundCount = if (usage.isForeground > 0) 1 else 0,
        backgroundCount = if (usage.isForeground > 0) 0 else 1,
        foregroundDataUsage = usage.foregroundDataUsage.toString(),
        backgroundDataUsage = usage.backgroundDataUsage.toString(),
        foregroundDownloadDataUsage = usage.foregroundDownloadDataUsage.toString(),
        backgroundDownloadDataUsage = usage.backgroundDownloadDataUsage.toString(),
        foregroundUploadDataUsage = usage.foregroundUploadDataUsage.toString(),
        backgroundUploadDataUsage = usage.backgroundUploadDataUsage.toString(),
        pending = true,
    )

    /**
     * A day's usage read back, stamped with the day. Null when a stored value is not a number; the
     * flag tells whether any run of the day was in the foreground.
     */
    fun toTaskDataUsage(row: TaskDataUsageRow): TaskDataUsage? = try {
        TaskDataUsage(
            taskName = row.taskName,
            networkType = row.networkType.toInt(),
            networkConnectionType = row.networkConnectionType.toInt(),
            networkGeneration = row.networkGeneration.toInt(),
            timestamp = row.consumptionDay.toLong(),
            foregroundDataUsage = row.foregroundDataUsage.toLong(),
            backgroundDataUsage = row.backgroundDataUsage.toLong(),
            foregroundDownloadDataUsage = row.foregroundDownloadDataUsage.toLong(),
            backgroundDownloadDataUsage = row.backgroundDownloadDataUsage.toLong(),
            foregroundUploadDataUsage = row.foregroundUploadDataUsage.toLong(),
            backgroundUploadDataUsage = row.backgroundUploadDataUsage.toLong(),
            isForeground = row.foregroundCount,
        )
    } catch (e: NumberFormatException) {
        null
    }
}
