/*
 * Turns each new-connection notification from the connection repository into a CONNECTION_CHANGED
 * event on the host task.
 */
package app.speedtest

import app.config.Connection
import app.service.ConnectionRepository

class ConnectionChangeHandler(private val task: ThroughputTestHost) : ConnectionRepository.Listener {
    override fun onNewConnection(connection: Connection) {
        task.sendConnectionEvent("CONNECTION_CHANGED", connection)
    }
}
