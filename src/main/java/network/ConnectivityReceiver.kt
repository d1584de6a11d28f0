package network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Tells [networkLiveData] of each connectivity change broadcast, with the service state last stored. */
class ConnectivityReceiver(private val networkLiveData: NetworkLiveData) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        with(NetworkLiveData) { networkLiveData.updateSignal(networkLiveData.serviceState) }
    }
}
