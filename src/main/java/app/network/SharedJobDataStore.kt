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

    override fun getValue(timestamp: Long): String? = read(timestamp) { it.value }

    override fun putString(value: String?, timestamp: Long) = write(timestamp) { it.value = value }

    /** The host stored for the task. */
    override fun getStringAt(timestamp: Long): String? = read(timestamp) { it.host }

    /** Stores the host for the task. */
    override fun updateString(value: String?, timestamp: Long) = write(timestamp) { it.host = value }

    /** The IP stored for the task. */
    override fun getLabel(timestamp: Long): String? = read(timestamp) { it.ip }

    /** Stores the IP for the task. */
    override fun upsert(value: String?, timestamp: Long) = write(timestamp) { it.ip = value }

    /** The entries stored for the task; empty when none are. */
    override fun getEntriesFrom(timestamp: Long): List<DataEntry> = read(timestamp) { it.entries } ?: emptyList()

    /** Stores [entries] for the task, in place of those stored before. */
    override fun putAll(entries: List<*>, timestampMs: Long) =
        write(timestampMs) { data -> data.entries = entries.map { it as DataEntry } }

    /** Forgets what is stored for the tasks whose id is lower than [timestampMs]. */
    override fun deleteOlderThan(timestampMs: Long) {
        synchronized(tasks) { tasks.keys.removeAll { it < timestampMs } }
    }
}
