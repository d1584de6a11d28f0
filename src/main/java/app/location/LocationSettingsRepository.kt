/*
 * Caches whether the device's location setting is on and pushes changes to registered listeners.
 * The providers-changed receiver is registered when the first listener arrives and unregistered
 * when the last leaves, so the broadcast is followed only while someone listens. Reads ask the
 * system lazily; each broadcast reads again and notifies listeners only when the value differs
 * from the cached one.
 */
package app.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Build
import app.model.LocationSettings
import app.service.LocationSettingsSource

/**
 * The device's location setting. While listeners are registered it follows the providers-changed
 * broadcast and tells them each time the setting changes.
 */
class LocationSettingsRepository(private val context: Context) : LocationSettingsSource {

    private val listeners = mutableListOf<LocationSettingsSource.SettingsListener>()

    // Read from the system on first use after construction or reset().
    private var settings: LocationSettings? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onProvidersChanged()
        }
    }

    @Synchronized
    override fun addListener(l: LocationSettingsSource.SettingsListener) {
        // A duplicate add is ignored, so the size check below registers the receiver only once.
        if (listeners.contains(l)) return
        listeners.add(l)
        if (listeners.size == 1) {
            context.registerReceiver(receiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
        }
    }

    @Synchronized
    override fun removeListener(l: LocationSettingsSource.SettingsListener) {
        // Removing a listener that was never added leaves the receiver registered.
        if (listeners.remove(l) && listeners.isEmpty()) {
            context.unregisterReceiver(receiver)
        }
    }

    @Synchronized
    override fun getSettings(): LocationSettings = settings ?: readSettings().also { settings = it }

    /** Forgets the setting read last, so the next read asks the system again. */
    @Synchronized
    override fun reset() {
        settings = null
    }

    private fun onProvidersChanged() {
        val changed: LocationSettings
        val toNotify: List<LocationSettingsSource.SettingsListener>
        synchronized(this) {
            changed = readSettings()
            // After reset() the cache is null, so the next broadcast always counts as a change.
            if (changed == settings) return
            settings = changed
            toNotify = listeners.toList()
        }
        // Listeners are called from a copy, outside the lock, so they may add or remove listeners
        // while being notified.
        toNotify.forEach { it.onSettingsChanged(changed) }
    }

    private fun readSettings(): LocationSettings {
        // Without a LocationManager the setting is reported as off.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
            ?: return LocationSettings(false)
        // Below API 28 the setting counts as on when either the GPS or the network provider is
        // enabled.
        val enabled = if (Build.VERSION.SDK_INT >= 28) {
            manager.isLocationEnabled
        } else {
            manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }
        return LocationSettings(enabled)
    }
}
