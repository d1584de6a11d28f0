package network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Refreshes [locationLiveData] each time a location provider is switched on or off. */
class LocationReceiver(private val locationLiveData: LocationLiveData) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        locationLiveData.refresh()
    }
}
