package network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

class NetworkChangeCallback(val networkMonitor: NetworkLiveData) :
    ConnectivityManager.NetworkCallback() {

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities)

        // The update runs only when the network still has info and a service state has been
        // stored. Otherwise the change is dropped.
        networkMonitor.connectivityManager?.getNetworkInfo(network)?.let {
            networkMonitor.serviceState?.let {
                with(NetworkLiveData) { networkMonitor.updateSignal(it) }
            }
        }
    }
}
