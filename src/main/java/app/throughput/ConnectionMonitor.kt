package app.throughput

import android.net.Network
import android.net.NetworkCapabilities
import app.service.NetworkMonitor

/**
 * Watches the active connection during a speed test: [initialise] takes the connection type in
 * use, [startMonitoring] tells [listener] when the active connection's type changes from it,
 * [stopMonitoring] ends the watch.
 */
class ConnectionMonitor(private val networkMonitor: NetworkMonitor) : NetworkMonitor.NetworkChangeListener {

    /** Told once per change of the active connection type. */
    interface Listener {
        fun onConnectionChanged(previousType: Int, currentType: Int)
    }

    @Volatile
    var listener: Listener? = null

    @Volatile
    private var connectionType = -1

    fun initialise() {
        connectionType = networkMonitor.getActiveNetworkType()
    }

    fun startMonitoring() {
        networkMonitor.addChangeListener(this)
    }

    fun stopMonitoring() {
        networkMonitor.removeChangeListener(this)
    }

    override fun onChanged(network: Network?, caps: NetworkCapabilities?) {
        val current = networkMonitor.getActiveNetworkType()
        val previous = connectionType
        if (current != previous) {
            connectionType = current
            listener?.onConnectionChanged(previous, current)
        }
    }
}
