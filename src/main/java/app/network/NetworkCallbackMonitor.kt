package app.network

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import app.core.DeviceSdk
import app.service.NetworkMonitor

/**
 * Follows the device's default network with a ConnectivityManager callback and tells the
 * listeners: change listeners of new capabilities, lost listeners of a lost network, flag
 * listeners of the network's blocked status. The callback is registered while any listener is
 * set, and unregistered when the last one is removed.
 */
class NetworkCallbackMonitor(
    private val connectivityManager: ConnectivityManager,
    private val deviceSdk: DeviceSdk
) : ConnectivityManager.NetworkCallback(), ConnectionCallback {

    private val changeListeners = ArrayList<NetworkMonitor.NetworkChangeListener>()
    private val lostListeners = ArrayList<NetworkMonitor.NetworkLostListener>()
    private val flagListeners = ArrayList<NetworkMonitor.FlagListener>()
    private var isRegistered = false

    override fun addChangeListener(listener: NetworkMonitor.NetworkChangeListener) =
        update { if (!changeListeners.contains(listener)) changeListeners.add(listener) }

    override fun removeChangeListener(listener: NetworkMonitor.NetworkChangeListener) =
        update { changeListeners.remove(listener) }

    override fun addLostListener(listener: NetworkMonitor.NetworkLostListener) =
        update { if (!lostListeners.contains(listener)) lostListeners.add(listener) }

    override fun removeLostListener(listener: NetworkMonitor.NetworkLostListener) =
        update { lostListeners.remove(listener) }

    override fun addFlagListener(listener: NetworkMonitor.FlagListener) =
        update { if (!flagListeners.contains(listener)) flagListeners.add(listener) }

    override fun removeFlagListener(listener: NetworkMonitor.FlagListener) =
        update { flagListeners.remove(listener) }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        synchronized(this) { ArrayList(changeListeners) }.forEach { it.onChanged(network, networkCapabilities) }
    }

    override fun onLost(network: Network) {
        synchronized(this) { ArrayList(lostListeners) }.forEach { it.onLost(network) }
    }

    override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
        synchronized(this) { ArrayList(flagListeners) }.forEach { it.onFlagChanged(blocked) }
    }

    /** Applies [change] to the listeners, then registers or unregisters the callback to match. */
    @SuppressLint("NewApi", "MissingPermission")
    private fun update(change: () -> Unit) {
        synchronized(this) {
            change()
            val shouldRegister = changeListeners.isNotEmpty() || lostListeners.isNotEmpty() || flagListeners.isNotEmpty()
            if (shouldRegister == isRegistered) {
                return
            }
            try {
                if (shouldRegister) {
                    if (deviceSdk.isSdkAtLeast24()) {
                        connectivityManager.registerDefaultNetworkCallback(this)
                    } else {
                        connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), this)
                    }
                } else {
                    connectivityManager.unregisterNetworkCallback(this)
                }
                isRegistered = shouldRegister
            } catch (e: RuntimeException) {
                // Without the network-state permission no callback can be registered; the
                // listeners then hear nothing.
            }
        }
    }
}
