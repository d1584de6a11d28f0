package network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkInfo

/**
 * Tells [listener] each time the device's network changes (connects, is lost, or changes its
 * capabilities) until [stop], with the active network at that moment (null when there is none).
 */
class ConnectivityMonitor(private val connectivityRepository: ConnectivityRepository, private val listener: Listener) {

    interface Listener {
        fun onConnectivityChanged(activeNetworkInfo: NetworkInfo?)
    }

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = notifyListener()

        override fun onLost(network: Network) = notifyListener()

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: android.net.NetworkCapabilities) =
            notifyListener()
    }

    private var registered = false

    fun start() {
        val connectivityManager = connectivityRepository.connectivityManager ?: return
        if (registered || !connectivityRepository.permissionChecker.hasNetworkStatePermission()) return
        try {
            connectivityManager.registerDefaultNetworkCallback(callback)
            registered = true
        } catch (e: RuntimeException) {
            // A device refusing more callbacks leaves the test without change reports.
        }
    }

    fun stop() {
        if (!registered) return
        registered = false
        try {
            connectivityRepository.connectivityManager?.unregisterNetworkCallback(callback)
        } catch (e: RuntimeException) {
        }
    }

    private fun notifyListener() = listener.onConnectivityChanged(connectivityRepository.activeNetworkInfo())
}
