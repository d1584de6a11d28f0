package app.network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import app.config.Connection
import app.service.NetworkMonitor
import app.service.ConnectionRepository
import app.time.DateTimeRepository
import java.util.UUID

/**
 * The device's network connections, one per stretch of time on one network type and mobile
 * subtype. While a listener is set it follows [networkMonitor]: each change of the active network
 * ends the current connection, starts the next one and tells the listeners. [getConnections] holds the
 * connections seen since the last [drainTo]; [getCurrentConnection] gives the current one.
 */
class DeviceConnectionRepository(
    private val networkMonitor: NetworkMonitor,
    private val connectivityManager: ConnectivityManager,
    private val dateTimeRepository: DateTimeRepository,
) : ConnectionRepository, NetworkMonitor.NetworkChangeListener, NetworkMonitor.NetworkLostListener {

    private val connections = ArrayList<Connection>()
    private val listeners = ArrayList<ConnectionRepository.Listener>()
    private var current: Connection? = null

    @Synchronized
    override fun getConnections(): List<Connection> = ArrayList(connections)

    /** The current connection, read from the active network when none is known yet. */
    @Synchronized
    override fun getCurrentConnection(): Connection = current ?: readConnection().also { start(it) }

    /** Moves the connections seen so far into [out]; gives their count. */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    override fun drainTo(out: ArrayList<*>): Int {
        val count = connections.size
        (out as ArrayList<Connection>).addAll(connections)
        connections.clear()
        return count
    }

    /** Drops the oldest connection seen. */
    @Synchronized
    override fun dropOldest() {
        if (connections.isNotEmpty()) connections.removeAt(0)
    }

    override fun addListener(listener: ConnectionRepository.Listener) {
        synchronized(this) {
            if (listeners.contains(listener)) return
            listeners.add(listener)
            if (listeners.size > 1) return
        }
        networkMonitor.addChangeListener(this)
        networkMonitor.addLostListener(this)
    }

    override fun removeListener(listener: ConnectionRepository.Listener) {
        synchronized(this) {
            if (!listeners.remove(listener) || listeners.isNotEmpty()) return
        }
        networkMonitor.removeChangeListener(this)
        networkMonitor.removeLostListener(this)
    }

    /** Stops following the network and forgets the listeners. */
    override fun release() {
        synchronized(this) { listeners.clear() }
        networkMonitor.removeChangeListener(this)
        networkMonitor.removeLostListener(this)
    }

    override fun onChanged(network: Network, caps: NetworkCapabilities) {
        update()
    }

    override fun onLost(network: Network) {
        update()
    }

    /** Starts a new connection when the active network's type, subtype or state has changed. */
    private fun update() {
        val toTell: List<ConnectionRepository.Listener>
        val connection: Connection
        synchronized(this) {
            val next = readConnection()
            val last = current
            if (last != null && last.type == next.type && last.mobileSubtype == next.mobileSubtype &&
                last.isConnected == next.isConnected
            ) {
                return
            }
            start(next)
            connection = next
            toTell = ArrayList(listeners)
        }
        toTell.forEach { it.onNewConnection(connection) }
    }

    /** Ends the current connection and makes [next] the current one. */
    private fun start(next: Connection) {
        current?.let { last ->
            val ended = last.copy(isConnected = false, endTime = next.startTime)
            val index = connections.indexOfFirst { it.id == last.id }
            if (index >= 0) connections[index] = ended else connections.add(ended)
        }
        current = next
        connections.add(next)
    }

    @Suppress("DEPRECATION")
    private fun readConnection(): Connection {
        val info = connectivityManager.activeNetworkInfo
        return Connection(
            id = UUID.randomUUID().toString(),
            type = info?.type,
            mobileSubtype = info?.subtype,
            isConnected = info?.isConnected == true,
            startTime = dateTimeRepository.currentEpochMillis(),
            isRoaming = info?.isRoaming == true,
        )
    }
}
