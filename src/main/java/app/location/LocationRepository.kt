package app.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import app.config.GeoPoint
import app.dispatch.DispatchOwner
import app.dispatch.DispatchTask
import app.results.BundleConverter
import app.service.LocationSource
import app.storage.KeyValueRepository
import app.time.DateTimeRepository
import trigger.Trigger

/**
 * The SDK's device location. While it is both started and enabled, and a location permission is
 * granted, it follows the fixes Android's LocationManager hands out (passively, so it asks for no
 * fixes of its own) and keeps the latest as a [GeoPoint]. State listeners get each new point on the
 * main thread, each through a [DispatchTask], outside the repository's lock; callbacks are told
 * that it changed.
 *
 * The latest point is also stored in [keyValueRepository] as JSON (through [locationJsonMapper]),
 * so it outlives the process; the legacy data migration seeds the same entry.
 */
class LocationRepository(
    private val context: Context,
    private val dateTimeRepository: DateTimeRepository,
    private val keyValueRepository: KeyValueRepository,
    private val locationJsonMapper: BundleConverter<GeoPoint, String>,
) : LocationSource, LocationListener {

    private val locationManager: LocationManager? =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

    private val mainHandler = Handler(Looper.getMainLooper())
    private val stateListeners = mutableListOf<DispatchOwner>()
    private val callbacks = mutableListOf<LocationSource.Callback>()

    private var isStarted = false
    private var isEnabled = true
    private var isListening = false

    // Read from storage on first use.
    private var currentLocation: GeoPoint? = null

    /** The trigger last handed over by [setTracker]. */
    @Volatile
    var tracker: Trigger? = null
        private set

    @Synchronized
    override fun start() {
        isStarted = true
        updateListening()
    }

    @Synchronized
    override fun stop() {
        isStarted = false
        updateListening()
    }

    /** A disabled repository follows no location, whether started or not. */
    @Synchronized
    override fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
        updateListening()
    }

    @Synchronized
    override fun hasListener(l: LocationSource.LocationChangeListener): Boolean = stateListeners.any { it.listener === l }

    @Synchronized
    override fun addLocationListener(l: LocationSource.LocationChangeListener) {
        stateListeners.add(DispatchOwner(l))
    }

    @Synchronized
    override fun removeLocationListener(l: LocationSource.LocationChangeListener) {
        stateListeners.removeAll { owner -> (owner.listener === l).also { if (it) owner.listener = null } }
    }

    @Synchronized
    override fun isRegistered(cb: LocationSource.Callback): Boolean = callbacks.contains(cb)

    @Synchronized
    override fun addCallback(cb: LocationSource.Callback) {
        callbacks.add(cb)
    }

    @Synchronized
    override fun removeCallback(cb: LocationSource.Callback) {
        callbacks.remove(cb)
    }

    override fun setTracker(t: Trigger?) {
        tracker = t
    }

    /** The latest known point, or [GeoPoint.EMPTY] when none was ever stored. */
    @Synchronized
    override fun getLocation(): GeoPoint =
        currentLocation ?: loadStoredLocation().also { currentLocation = it }

    override fun onLocationChanged(location: Location) {
        setLocation(toGeoPoint(location))
    }

    // Kept for the platform versions on which these are abstract.
    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}

    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    /** Starts or stops following fixes so that it listens exactly while started and enabled. */
    private fun updateListening() {
        val manager = locationManager ?: return
        val shouldListen = isStarted && isEnabled && hasLocationPermission()
        if (shouldListen == isListening) return
        try {
            if (shouldListen) {
                // A last-known fix replaces the stored point only when it is newer.
                lastKnownLocation(manager)
                    ?.takeIf { it.time > getLocation().timestampMillis }
                    ?.let { setLocation(toGeoPoint(it)) }
                manager.requestLocationUpdates(
                    LocationManager.PASSIVE_PROVIDER, 0L, 0f, this, Looper.getMainLooper()
                )
            } else {
                manager.removeUpdates(this)
            }
            isListening = shouldListen
        } catch (e: SecurityException) {
            // The permission was withdrawn between the check and the call.
            isListening = false
        }
    }

    /** The newest fix any enabled provider still holds. */
    private fun lastKnownLocation(manager: LocationManager): Location? =
        manager.getProviders(true)
            .mapNotNull { manager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }

    private fun hasLocationPermission(): Boolean =
        isGranted(Manifest.permission.ACCESS_FINE_LOCATION) ||
            isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)

    private fun isGranted(permission: String): Boolean =
        context.checkPermission(permission, Process.myPid(), Process.myUid()) ==
            PackageManager.PERMISSION_GRANTED

    private fun setLocation(location: GeoPoint) {
        val owners: List<DispatchOwner>
        val changeCallbacks: List<LocationSource.Callback>
        synchronized(this) {
            if (location == getLocation()) return
            currentLocation = location
            keyValueRepository.putString(LAST_LOCATION_KEY, locationJsonMapper.revert(location))
            owners = stateListeners.toList()
            changeCallbacks = callbacks.toList()
        }
        owners.forEach { mainHandler.post(DispatchTask(it, location)) }
        changeCallbacks.forEach { it.onEvent() }
    }

    private fun loadStoredLocation(): GeoPoint {
        val json = keyValueRepository.getString(LAST_LOCATION_KEY, "").orEmpty()
        return if (json.isEmpty()) GeoPoint.EMPTY else GeoPoint.from(locationJsonMapper.convert(json))
    }

    @Suppress("DEPRECATION")
    private fun toGeoPoint(location: Location): GeoPoint = GeoPoint(
        latitude = location.latitude,
        longitude = location.longitude,
        provider = location.provider ?: "",
        locationAgeNanos = SystemClock.elapsedRealtimeNanos() - location.elapsedRealtimeNanos,
        timestampMillis = location.time,
        receivedAtMillis = dateTimeRepository.currentEpochMillis(),
        altitude = location.altitude,
        groundSpeed = location.speed,
        bearing = location.bearing,
        horizontalAccuracy = location.accuracy,
        satellites = location.extras?.getInt("satellites") ?: 0,
        isMockLocation = location.isFromMockProvider,
    )

    companion object {
        /** The key-value entry of the latest point; LegacyDataMigrator fills the same one. */
        const val LAST_LOCATION_KEY = "key_last_location"
    }
}
