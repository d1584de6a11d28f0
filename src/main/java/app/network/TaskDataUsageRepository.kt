/*
 * Accumulates per-task network data usage into one row per task, network type, connection type,
 * generation and calendar day. recordUsage either adds the new amounts to a matching row or
 * inserts a freshly mapped one, then trims the table to 2000 rows. The readers map rows back
 * through the mapper and drop rows it cannot convert. The private query helpers cast the data
 * source's untyped results to usage rows.
 */
package app.network

import app.data.source.DataSource
import entity.TaskDataUsageRow
import app.usage.TaskDataUsage
import app.service.TaskStatsRepository
import stats.TaskDataUsageMapper
import app.data.table.DatabaseTable
import app.tasks.Task
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class TaskDataUsageRepository(
    private val dataSource: DataSource<DatabaseTable<*>>,
    private val mapper: TaskDataUsageMapper,
    private val taskStatsTable: DatabaseTable<TaskDataUsageRow>
) : TaskStatsRepository {

    override fun recordUsage(taskDataUsage: TaskDataUsage) {
        // Truncates the timestamp to local midnight in the default time zone: clear() zeroes every
        // field, and only the year, month and day are copied. A timestamp at 14:30 thus maps to
        // 00:00 of the same day.
        val calendar = GregorianCalendar()
        calendar.time = Date(taskDataUsage.timestamp)
        val consumptionDay = GregorianCalendar()
        consumptionDay.clear()
        consumptionDay[Calendar.YEAR] = calendar[Calendar.YEAR]
        consumptionDay[Calendar.MONTH] = calendar[Calendar.MONTH]
        consumptionDay[Calendar.DAY_OF_MONTH] = calendar[Calendar.DAY_OF_MONTH]
        val dateBucket = consumptionDay.timeInMillis

        // Look up the existing row for the same task, network and day
        val keys = listOf(
            "task_name",
            "network_type",
            "network_connection_type",
            "network_generation",
            "consumption_date"
        )
        // Matching compares text, including the day bucket as decimal milliseconds, so stored rows
        // must hold the same string forms.
        val values = listOf(
            taskDataUsage.taskName,
            taskDataUsage.networkType.toString(),
            taskDataUsage.networkConnectionType.toString(),
            taskDataUsage.networkGeneration.toString(),
            dateBucket.toString()
        )
        // Only the first matching row is updated; any further duplicates are left alone.
        val dataUsage = dataSource.query(taskStatsTable, keys, values).firstOrNull()
        if (dataUsage != null) {
            // Stored amounts are text, parsed to Long and summed; non-numeric text makes toLong
            // throw.
            val foregroundDataUsage = dataUsage.foregroundDataUsage.toLong() + taskDataUsage.foregroundDataUsage
            val backgroundDataUsage = dataUsage.backgroundDataUsage.toLong() + taskDataUsage.backgroundDataUsage

            val foregroundUploadDataUsage = dataUsage.foregroundUploadDataUsage.toLong() +
                taskDataUsage.foregroundUploadDataUsage
            val backgroundUploadDataUsage = dataUsage.backgroundUploadDataUsage.toLong() +
                taskDataUsage.backgroundUploadDataUsage

            val foregroundDownloadDataUsage = dataUsage
                .foregroundDownloadDataUsage.toLong() + taskDataUsage.foregroundDownloadDataUsage
            val backgroundDownloadDataUsage = dataUsage
                .backgroundDownloadDataUsage.toLong() + taskDataUsage.backgroundDownloadDataUsage

            val consumptionDate = dateBucket.toString()

            // An isForeground above 0 counts as foreground, otherwise as background, so exactly
            // one counter grows. For example, isForeground 1 with counts 3 and 5 gives 4 and 5.
            val fgCount = if (taskDataUsage.isForeground > 0) dataUsage.foregroundCount + 1 else dataUsage.foregroundCount
            val bgCount = if (taskDataUsage.isForeground <= 0) dataUsage.backgroundCount + 1 else dataUsage.backgroundCount

            // Keeps the existing id, key columns and pending flag, so updateById rewrites that
            // same row.
            val newTaskDataUsage = TaskDataUsageRow(
                dataUsage.id, dataUsage.taskName, dataUsage.networkType, dataUsage.networkConnectionType,
                dataUsage.networkGeneration, consumptionDate, fgCount, bgCount,
                foregroundDataUsage.toString(), backgroundDataUsage.toString(),
                foregroundDownloadDataUsage.toString(), backgroundDownloadDataUsage.toString(),
                foregroundUploadDataUsage.toString(), backgroundUploadDataUsage.toString(),
                pending = dataUsage.isPending
            )
            val contentValues = taskStatsTable.toContentValues(newTaskDataUsage)
            dataSource.updateById(taskStatsTable, contentValues, dataUsage.id)
        } else {
            val mapped = mapper.toRow(taskDataUsage)
            // A null mapping inserts nothing, but the trim below still runs.
            if (mapped != null) {
                val contentValues = taskStatsTable.toContentValues(mapped)
                // Store the day bucket as consumption_date
                contentValues.put("consumption_date", dateBucket)
                // Removing the id lets the database assign one.
                contentValues.remove("id")
                dataSource.insert(taskStatsTable, contentValues)
            }
        }

        // Ensure the data usage table size is not too large
        val allDataUsage = dataSource.getAllRows(taskStatsTable)
        val ids = arrayListOf<Long>()
        allDataUsage.map { it.id }.forEach { ids.add(it) }
        // Deletes the first surplus ids in query order. For example, 2003 rows delete the first 3
        // ids returned.
        if (ids.size > 2000) {
            val deleteCount = ids.size - 2000
            val takenIds = ids.take(deleteCount)
            dataSource.deleteByIds(taskStatsTable, takenIds)
        }
    }

    /**
     * Returns only the rows for this task's name whose mapping succeeded, so no element is
     * actually null.
     */
    override fun getUsageOf(task: Task): ArrayList<TaskDataUsage?> {
        val rows = dataSource.query(taskStatsTable, listOf("task_name"), listOf(task.name))
        val usages = arrayListOf<TaskDataUsage?>()
        rows.forEach { row ->
            val usage = mapper.toTaskDataUsage(row)
            if (usage != null) {
                usages.add(usage)
            }
        }
        return usages
    }

    override fun getAllUsage(): ArrayList<TaskDataUsage?> {
        val rows = dataSource.getAllRows(taskStatsTable)
        val usages = arrayListOf<TaskDataUsage?>()
        rows.forEach { row ->
            val usage = mapper.toTaskDataUsage(row)
            if (usage != null) {
                usages.add(usage)
            }
        }
        return usages
    }

    /** The rows whose columns equal the given values; all rows when no column is given. */
    @Suppress("UNCHECKED_CAST")
    private fun DataSource<DatabaseTable<*>>.query(
        table: DatabaseTable<TaskDataUsageRow>,
        columnNames: List<String>,
        columnValues: List<String>
    ): List<TaskDataUsageRow> = queryAll(table, columnNames, columnValues) as List<TaskDataUsageRow>

    private fun DataSource<DatabaseTable<*>>.getAllRows(table: DatabaseTable<TaskDataUsageRow>) =
        query(table, emptyList(), emptyList())
}
