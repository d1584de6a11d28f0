package videoplayer

import android.net.NetworkInfo

/**
 * Follows the device's network during a video test: the network it started on ([networkInterface],
 * e.g. "WIFI" or "MOBILE"), and whether the active network or the mobile service state changed since
 * ([networkChanged]).
 */
class NetworkStateTracker {

    @Volatile
    var networkInterface: String = "UNKNOWN"
        private set

    @Volatile
    var networkChanged: Boolean = false
        private set

    private var startNetwork: String? = null
    private var startServiceState: Triple<Int, Int?, Int?>? = null

    @Suppress("DEPRECATION")
    @Synchronized
    fun start(activeNetworkInfo: NetworkInfo?) {
        startNetwork = describe(activeNetworkInfo)
        networkInterface = activeNetworkInfo?.typeName?.uppercase() ?: "NONE"
        startServiceState = null
        networkChanged = false
    }

    /** The active network is now [activeNetworkInfo]; true when that differs from the start. */
    @Synchronized
    fun onConnectivityChanged(activeNetworkInfo: NetworkInfo?): Boolean {
        val changed = describe(activeNetworkInfo) != startNetwork
        if (changed) networkChanged = true
        return changed
    }

    /** The mobile service state is now this; true when it differs from the first one seen. */
    @Synchronized
    fun onServiceStateChanged(voiceState: Int, dataState: Int?, nrState: Int?): Boolean {
        val state = Triple(voiceState, dataState, nrState)
        val first = startServiceState
        if (first == null) {
            startServiceState = state
            return false
        }
        val changed = state != first
        if (changed) networkChanged = true
        return changed
    }

    @Suppress("DEPRECATION")
    private fun describe(info: NetworkInfo?): String =
        if (info == null || !info.isConnected) "NONE" else "${info.type}:${info.subtype}"
}
