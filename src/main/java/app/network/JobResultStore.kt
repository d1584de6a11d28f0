package app.network

import app.data.source.DataSource
import app.data.table.DatabaseTable
import app.mapping.TaskResultMapper
import app.result.ResultData
import app.service.JobResultRepository
import entity.JobResultRow

/**
 * Where finished jobs' results wait until a send job uploads them: the job_results table, one row
 * per result with the result as JSON. Results read back carry their row's id as their task id, the
 * id they are deleted by once sent.
 */
class JobResultStore(
    private val dataSource: DataSource<DatabaseTable<*>>,
    private val jobResultsTable: DatabaseTable<JobResultRow>,
    private val taskResultMapper: TaskResultMapper
) : JobResultRepository {

    /** Stores [result]; gives its task id, or -1 when its job type has no stored form. */
    override fun insert(result: ResultData): Long = synchronized(dataSource) {
        val row = taskResultMapper.convert(result) ?: return -1
        dataSource.insert(jobResultsTable, jobResultsTable.toContentValues(row))
        row.id
    }

    /** Deletes the results whose task ids (as read back) are in [ids]; gives the count deleted. */
    override fun deleteAll(ids: ArrayList<*>): Int = synchronized(dataSource) {
        dataSource.deleteByIds(jobResultsTable, ids.map { (it as Number).toLong() })
    }

    /** Deletes the results older than [timeMs]; gives the count deleted. */
    override fun deleteOlderThan(timeMs: Long): Int = synchronized(dataSource) {
        dataSource.deleteOlderThan(jobResultsTable, timeMs)
    }

    /** The task ids the results of the task [taskName] were stored with, each once. */
    override fun getTaskIds(taskName: String): List<Long> = synchronized(dataSource) {
        dataSource.getIds(jobResultsTable, listOf("task_name"), listOf(taskName))
    }

    /** The stored results of the tasks named in [taskNames], oldest first; all stored results when none is named. */
    override fun query(taskNames: List<*>): ArrayList<ResultData> = synchronized(dataSource) {
        val names = taskNames.map { it.toString() }
        val rows = dataSource.queryAll(jobResultsTable, names.map { "task_name" }, names)
        rows.mapNotNullTo(ArrayList()) { taskResultMapper.revert(it as JobResultRow) }
    }

    /** The names of the tasks that have stored results, each once. */
    override fun getTaskNames(): List<String> = synchronized(dataSource) { dataSource.getAllNames(jobResultsTable) }

    /** True when a result of the task [taskName] was stored with the task id [taskId]. */
    override fun exists(taskName: String, taskId: Long): Boolean = synchronized(dataSource) {
        dataSource.getIds(
            jobResultsTable, listOf("task_name", "task_id"), listOf(taskName, taskId.toString())
        ).isNotEmpty()
    }
}
