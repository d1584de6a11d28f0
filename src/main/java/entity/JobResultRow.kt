package entity

import android.content.ContentValues
import android.database.Cursor
import app.data.table.DatabaseTable

/**
 * A stored job result, a row of the job_results table: the result's JSON ([json]) with its time
 * ([timestamp]), when it was stored ([timeCollected]), its job type ([jobType]) and task name.
 * [id] is the result's task id when the row is written (kept in task_id); a row read back carries
 * its own id, under which it is deleted once sent.
 */
data class JobResultRow(
    val id: Long,
    val timestamp: Long,
    val timeCollected: Long,
    val jobType: String,
    val taskName: String,
    val json: String,
) {

    /** The job_results table of the SDK's database. */
    class Table : DatabaseTable<JobResultRow>(
        "job_results",
        "id INTEGER PRIMARY KEY AUTOINCREMENT, task_id INTEGER, task_name TEXT, job_type TEXT, " +
            "time_in_millis INTEGER, time_collected INTEGER, result TEXT"
    ) {
        override fun fromCursor(cursor: Cursor) = JobResultRow(
            id = getLong(cursor, "id"),
            timestamp = getLong(cursor, "time_in_millis"),
            timeCollected = getLong(cursor, "time_collected"),
            jobType = getString(cursor, "job_type") ?: "",
            taskName = getString(cursor, "task_name") ?: "",
            json = getString(cursor, "result") ?: "",
        )

        override fun toContentValues(row: JobResultRow) = ContentValues().apply {
            put("task_id", row.id)
            put("task_name", row.taskName)
            put("job_type", row.jobType)
            put("time_in_millis", row.timestamp)
            put("time_collected", row.timeCollected)
            put("result", row.json)
        }
    }
}
