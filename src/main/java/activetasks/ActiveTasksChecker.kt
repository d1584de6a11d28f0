/*
 * Answers whether a task named "manual" is currently running, by reading task rows through a
 * repository kept in static AppContainer fields. On first use the repository and its two row
 * mappers are created and cached there, so later calls reuse them. Rows from the running,
 * scheduled and job-result tables are mapped to TaskInfo, sorted per table and joined into one
 * list before the check.
 */
package activetasks

import app.config.TaskInfo
import app.core.AppContainer
import app.data.provider.CoreResultItemMapper
import app.data.provider.ThroughputDownloadMapper
import app.network.AscendingValueComparator
import app.network.AscendingValueOrderComparator
import app.network.DescendingValueComparator
import app.network.TaskStorage
import app.startup.TaskManager
import taskhelper.TaskHelper

class ActiveTasksChecker {
    var taskManager: TaskManager? = null
    var helper = TaskHelper()

    companion object {
        // True if a manually started task is among the currently running ones.
        @JvmStatic
        fun isManualTaskRunning(): Boolean {
            val serviceLocator = AppContainer.instance
            // The mappers are only created when absent, so a mapper already cached in AppContainer
            // is shared with the new repository.
            if (AppContainer._activeTasksRepository == null) {
                val dataSource = serviceLocator.dataSource()
                if (AppContainer._taskInfoMapper == null) {
                    AppContainer._taskInfoMapper = CoreResultItemMapper(0)
                }
                val taskInfoMapper = AppContainer._taskInfoMapper!!
                if (AppContainer._jobResultTaskInfoMapper == null) {
                    AppContainer._jobResultTaskInfoMapper = ThroughputDownloadMapper(0)
                }
                val jobResultTaskInfoMapper = AppContainer._jobResultTaskInfoMapper!!
                AppContainer._activeTasksRepository = TaskStorage(
                    dataSource,
                    taskInfoMapper,
                    jobResultTaskInfoMapper,
                    serviceLocator.currentlyRunningTasksTable(),
                    serviceLocator.scheduledTasksTable(),
                    serviceLocator.jobResultsTable(),
                )
            }
            val repository = AppContainer._activeTasksRepository!!

            // Running tasks come first, then scheduled ones, then job results; each group is
            // sorted on its own, so the order is per group and not across the whole list.
            val tasks = ArrayList<TaskInfo>()
            tasks.addAll(
                repository.dataSource.queryRows(repository.currentlyRunningTasksTable, null, emptyList(), emptyList())
                    .map { repository.taskInfoMapper.map(it!!) as TaskInfo }
                    .map { it.withType("currently_running_tasks") }
                    .sortedWith(AscendingValueComparator()),
            )
            tasks.addAll(
                repository.dataSource.queryAll(repository.scheduledTasksTable, emptyList(), emptyList())
                    .map { repository.taskInfoMapper.map(it!!) as TaskInfo }
                    .map { it.withType("scheduled_tasks") }
                    .sortedWith(AscendingValueOrderComparator()),
            )
            // Job-result rows get no withType tag, so they keep whatever type their mapper gives
            // them.
            tasks.addAll(
                repository.dataSource.queryAll(repository.jobResultsTable, emptyList(), emptyList())
                    .map { repository.jobResultMapper.map(it!!) as TaskInfo }
                    .sortedWith(DescendingValueComparator()),
            )

            // Only rows tagged from the running-tasks table can match, so an empty running table
            // gives false whatever the other tables hold.
            return tasks.any {
                it.type == "currently_running_tasks" && it.name == "manual"
            }
        }
    }
}
