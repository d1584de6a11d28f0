package app.network

import app.data.DataEntry
import app.service.DataStore

/**
 * What the jobs of a task run share while the task runs, kept in memory under the task's id: the
 * server host and IP a speed or video test used, a value, and entries such as the latency job's
 * per-server results that the upload job picks its server from.
 */
class SharedJobDataStore : DataStore {

    private class TaskData {
        var value: String? = null
        var host: String? = null
        var ip: String? = null
        var entries: List<DataEntry> = emptyList()
    }

    private val tasks = HashMap<Long, TaskData>()

    private fun <T> read(taskId: Long, field: (TaskData) -> T?): T? = synchronized(tasks) { tasks[taskId]?.let(field) }

    private fun write(taskId: Long, update: (TaskData) -> Unit) = synchronized(tasks) {
        update(tasks.getOrPut(taskId) { TaskData() })
    }

    override fun getTriggerType(taskId: Long): String? = read(taskId) { it.value }

    override fun putTriggerType(value: String?, taskId: Long) = write(taskId) { it.value = value }

    /** The host stored for the task. */
    override fun getHost(taskId: Long): String? = read(taskId) { it.host }

    /** Stores the host for the task. */
    override fun putHost(value: String?, taskId: Long) = write(taskId) { it.host = value }

    /** The IP stored for the task. */
    override fun getIp(taskId: Long): String? = read(taskId) { it.ip }

    /** Stores the IP for the task. */
    override fun putIp(value: String?, taskId: Long) = write(taskId) { it.ip = value }

    /** The entries stored for the task; empty when none are. */
    override fun getEntries(taskId: Long): List<DataEntry> = read(taskId) { it.entries } ?: emptyList()

    /** Stores [entries] for the task, in place of those stored before. */
    override fun putEntries(entries: List<*>, taskId: Long) =
        write(taskId) { data -> data.entries = entries.map { it as DataEntry } }

    /** Forgets what is stored for the tasks whose id is lower than [taskId]. */
    override fun deleteOlderThan(taskId: Long) {
        synchronized(tasks) { tasks.keys.removeAll { it < taskId } }
    }
}
