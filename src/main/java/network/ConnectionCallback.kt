package network

import android.telephony.PhoneStateListener
import android.telephony.ServiceState

/**
 * Follows the phone's service state and data connection for [networkLiveData]: a new service state
 * is stored there, and either change updates the live data.
 */
@Suppress("DEPRECATION")
class ConnectionCallback(private val networkLiveData: NetworkLiveData) : PhoneStateListener() {
    override fun onServiceStateChanged(serviceState: ServiceState?) {
        networkLiveData.serviceState = serviceState
        with(NetworkLiveData) { networkLiveData.updateSignal(serviceState) }
    }

    override fun onDataConnectionStateChanged(state: Int, networkType: Int) {
        with(NetworkLiveData) { networkLiveData.updateSignal(networkLiveData.serviceState) }
    }
}
