/*
 * Maps one day's data usage per task and network between the data class and the task_stats table.
 * fromCursor and toContentValues are inverses over the same column names as the table spec, so a
 * column renamed in one of the three places must be renamed in all of them. A row read back
 * carries its stored id, and toContentValues writes that id as well, so the values name the same
 * record the row came from.
 */
package entity

import android.content.ContentValues
import android.database.Cursor
import app.data.table.DatabaseTable

/**
 * A row of the task_stats table: the data one task used on one network on one day
 * ([consumptionDay], the epoch millis of its local midnight), how often it ran in the foreground
 * and the background, and the bytes it used there, kept as decimal strings. [pending] marks a row
 * not reported yet.
 */
data class TaskDataUsageRow(
    val id: Long,
    val taskName: String,
    val networkType: String,
    val networkConnectionType: String,
    val networkGeneration: String,
    val consumptionDay: String,
    val foregroundCount: Int,
    val backgroundCount: Int,
    val foregroundDataUsage: String,
    val backgroundDataUsage: String,
    val foregroundDownloadDataUsage: String,
    val backgroundDownloadDataUsage: String,
    val foregroundUploadDataUsage: String,
    val backgroundUploadDataUsage: String,
    val pending: Boolean,
) {
    /**
     * Mirrors pending under an is-prefixed name; both always hold the same value.
     */
    val isPending: Boolean
        get() = pending

    /** The task_stats table of the SDK's database. */
    class Table : DatabaseTable<TaskDataUsageRow>(
        "task_stats",
        "id INTEGER PRIMARY KEY AUTOINCREMENT, task_name TEXT, network_type TEXT, " +
            "network_connection_type TEXT, network_generation TEXT, consumption_date INTEGER, " +
            "foreground_execution_count INTEGER, background_execution_count INTEGER, " +
            "foreground_data_usage TEXT, background_data_usage TEXT, " +
            "foreground_download_data_usage TEXT, background_download_data_usage TEXT, " +
            "foreground_upload_data_usage TEXT, background_upload_data_usage TEXT, is_pending INTEGER"
    ) {
        /**
         * Null text columns fall back: the names and the day become "", and every byte count
         * becomes "0", so each usage field holds a string even for a partly written row. The
         * execution counts are read as longs and narrowed with toInt, which keeps only the low 32
         * bits of a larger value. consumption_date is read as text although its column is INTEGER;
         * under SQLite's affinity a numeric day string is stored as an integer and comes back as
         * its decimal text.
         */
        override fun fromCursor(cursor: Cursor) = TaskDataUsageRow(
            id = getLong(cursor, "id"),
            taskName = getString(cursor, "task_name") ?: "",
            networkType = getString(cursor, "network_type") ?: "",
            networkConnectionType = getString(cursor, "network_connection_type") ?: "",
            networkGeneration = getString(cursor, "network_generation") ?: "",
            consumptionDay = getString(cursor, "consumption_date") ?: "",
            foregroundCount = getLong(cursor, "foreground_execution_count").toInt(),
            backgroundCount = getLong(cursor, "background_execution_count").toInt(),
            foregroundDataUsage = getString(cursor, "foreground_data_usage") ?: "0",
            backgroundDataUsage = getString(cursor, "background_data_usage") ?: "0",
            foregroundDownloadDataUsage = getString(cursor, "foreground_download_data_usage") ?: "0",
            backgroundDownloadDataUsage = getString(cursor, "background_download_data_usage") ?: "0",
            foregroundUploadDataUsage = getString(cursor, "foreground_upload_data_usage") ?: "0",
            backgroundUploadDataUsage = getString(cursor, "background_upload_data_usage") ?: "0",
            pending = getLong(cursor, "is_pending") != 0L,
        )

        /**
         * Writes pending as 1 or 0, which fromCursor's != 0L test reads back as the same flag. The
         * usage strings go into TEXT columns, and consumptionDay goes as a string into the INTEGER
         * column.
         */
        override fun toContentValues(row: TaskDataUsageRow) = ContentValues().apply {
            put("id", row.id)
            put("task_name", row.taskName)
            put("network_type", row.networkType)
            put("network_connection_type", row.networkConnectionType)
            put("network_generation", row.networkGeneration)
            put("consumption_date", row.consumptionDay)
            put("foreground_execution_count", row.foregroundCount)
            put("background_execution_count", row.backgroundCount)
            put("foreground_data_usage", row.foregroundDataUsage)
            put("background_data_usage", row.backgroundDataUsage)
            put("foreground_download_data_usage", row.foregroundDownloadDataUsage)
            put("background_download_data_usage", row.backgroundDownloadDataUsage)
            put("foreground_upload_data_usage", row.foregroundUploadDataUsage)
            put("background_upload_data_usage", row.backgroundUploadDataUsage)
            put("is_pending", if (row.pending) 1 else 0)
        }
    }
}
