package app.speedtest

import app.config.Connection

/**
 * A network test job whose run records connection, network and service-state events: the listeners
 * it registers for the run record through it, stamped with the time since the run started.
 */
interface ThroughputTestHost {
    /** Records [eventName] for [connection] (its id and start time). */
    fun sendConnectionEvent(eventName: String, connection: Connection)

    /** Milliseconds since the current run started. */
    fun elapsedTimeMillis(): Long
}
