package app.detector

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import network.ConnectivityRepository

/**
 * Watches the device's default network while a job runs and tells [networkListener] each time it
 * changes: another network or transport becomes the default, or the default network is lost.
 * [start] begins watching, [stop] ends it and forgets the last network seen.
 */
class ContinuousNetworkDetector(
    private val connectivityRepository: ConnectivityRepository,
    @Volatile var networkListener: NetworkListener?
) {

    /** Told of each change of the default network. */
    interface NetworkListener {
        /** [transport] is WIFI, CELLULAR, ETHERNET, VPN, OTHER or NONE (no default network). */
        fun onNetworkChanged(transport: String)
    }

    private var callback: ConnectivityManager.NetworkCallback? = null

    @Volatile
    private var lastTransport: String? = null

    @Synchronized
    fun start() {
        val connectivityManager = connectivityRepository.connectivityManager ?: return
        if (callback != null) {
            return
        }
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
                onTransport(transportOf(capabilities))
            }

            override fun onLost(network: Network) {
                onTransport("NONE")
            }
        }
        try {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
            callback = networkCallback
        } catch (e: RuntimeException) {
            // Without the network-state permission or with too many callbacks nothing is watched.
        }
    }

    @Synchronized
    fun stop() {
        val networkCallback = callback
        callback = null
        lastTransport = null
        if (networkCallback != null) {
            try {
                connectivityRepository.connectivityManager?.unregisterNetworkCallback(networkCallback)
            } catch (e: RuntimeException) {
                // Already unregistered
            }
        }
    }

    /** The first network seen after [start] is the one the job started on, not a change. */
    private fun onTransport(transport: String) {
        val previous = lastTransport
        if (transport == previous) {
            return
        }
        lastTransport = transport
        if (previous != null) {
            networkListener?.onNetworkChanged(transport)
        }
    }

    private fun transportOf(capabilities: NetworkCapabilities): String = when {
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "VPN"
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "CELLULAR"
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
        else -> "OTHER"
    }
}
