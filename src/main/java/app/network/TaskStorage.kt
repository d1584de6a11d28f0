package app.network

import app.data.source.DataSource
import app.data.table.DatabaseTable
import entity.JobResultRow
import entity.TaskEntity
import app.data.provider.CoreResultItemMapper
import app.data.provider.ThroughputDownloadMapper

/**
 * What the active-task check reads: a data source, the mappers of its task and job-result rows, and
 * the three tables.
 */
class TaskStorage(
    val dataSource: DataSource<DatabaseTable<*>>,
    val taskInfoMapper: CoreResultItemMapper,
    val jobResultMapper: ThroughputDownloadMapper,
    val currentlyRunningTasksTable: DatabaseTable<TaskEntity>,
    val scheduledTasksTable: DatabaseTable<TaskEntity>,
    val jobResultsTable: DatabaseTable<JobResultRow>
)
