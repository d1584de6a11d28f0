/*
 * Publishes whether any location provider is enabled. It re-checks when it gains an observer, and
 * while observed it registers its LocationReceiver for the provider-change broadcast.
 */
package network

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.location.LocationManager
import androidx.lifecycle.LiveData
import app.model.LocationSettings

class LocationLiveData(val context: Application) : LiveData<LocationSettings>() {
    /**
     * Null when the system offers no location service; refresh then reports every provider as off.
     */
    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager

    val receiver = LocationReceiver(this)

    fun refresh() {
        val isGpsEnabled = if (locationManager != null) {
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } else {
            false
        }
        val isNetworkProviderEnabled = locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ?: false
        val isPassiveLocationEnabled = locationManager?.isProviderEnabled(LocationManager.PASSIVE_PROVIDER) ?: false

        // One enabled provider is enough: GPS off but network on still builds LocationSettings
        // with true.
        val locationSettings = LocationSettings(isGpsEnabled || isNetworkProviderEnabled || isPassiveLocationEnabled)

        // postValue allows refresh to be called from any thread, not only the main one.
        postValue(locationSettings)
    }

    @SuppressLint("NewApi")
    override fun onActive() {
        refresh()
        IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION).also {
            context.registerReceiver(receiver, it)
        }
    }

    @SuppressLint("NewApi")
    override fun onInactive() {
        // Pairs with the registration in onActive; unregistering a receiver that is not registered
        // throws.
        context.unregisterReceiver(receiver)
    }
}
