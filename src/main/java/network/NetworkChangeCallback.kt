/*
 * Forwards network capability changes to NetworkLiveData, recomputing the signal state from its
 * stored ServiceState.
 */
package network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

class NetworkChangeCallback(val networkLiveData: NetworkLiveData) :
    ConnectivityManager.NetworkCallback() {

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities)

        // Nothing is updated when the network has no info or no ServiceState has been stored yet.
        networkLiveData.connectivityManager?.getNetworkInfo(network)?.let {
            networkLiveData.serviceState?.let {
                with(NetworkLiveData) { networkLiveData.updateSignal(it) }
            }
        }
    }
}
