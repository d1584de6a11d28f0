package app.speedtest

import app.config.Connection
import app.service.TaskQueue

/**
 * Records each queued connection as a CONNECTION_CHANGED event on the task.
 */
class ConnectionChangeHandler(private val task: ThroughputTestHost) : TaskQueue.ItemListener {
    override fun onItem(connection: Connection) {
        task.sendConnectionEvent("CONNECTION_CHANGED", connection)
    }
}
