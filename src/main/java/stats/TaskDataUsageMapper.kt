package stats

import app.mapping.DataMapper
import app.usage.TaskDataUsage
import entity.TaskDataUsageRow

/** Maps a task's recorded data usage to its task_stats row and back, through [DataMapper] (0). */
class TaskDataUsageMapper {
    private val mapper = DataMapper(0)

    /** The row of one run: its usage and a count of 1 in the foreground or the background. */
    fun toRow(usage: TaskDataUsage): TaskDataUsageRow = mapper.convert(usage) as TaskDataUsageRow

    /** A day's usage read back, stamped with the day. Null when a stored value is not a number. */
    fun toTaskDataUsage(row: TaskDataUsageRow): TaskDataUsage? = try {
        mapper.revert(row) as TaskDataUsage
    } catch (e: NumberFormatException) {
        null
    }
}
