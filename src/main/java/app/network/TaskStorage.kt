package app.network

import app.data.source.DataSource
import app.data.table.DatabaseTable
import entity.JobResultRow
import entity.TaskEntity
import app.data.provider.CoreResultItemMapper
import app.data.provider.ThroughputDownloadMapper

/**
 * Holds a data source, two mappers and three tables; it declares no members of its own.
 */
class TaskStorage(
    private val dataSource: DataSource<DatabaseTable<*>>,
    private val taskMapper: CoreResultItemMapper,
    private val jobResultMapper: ThroughputDownloadMapper,
    private val currentlyRunningTasksTable: DatabaseTable<TaskEntity>,
    private val scheduledTasksTable: DatabaseTable<TaskEntity>,
    private val jobResultsTable: DatabaseTable<JobResultRow>
)
