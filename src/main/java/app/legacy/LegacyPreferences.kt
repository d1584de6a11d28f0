package app.legacy

import app.config.GeoPoint

/**
 * The values the legacy app kept in its own preferences: client key, run speed, device id time
 * and the last location.
 */
interface LegacyPreferences {
    fun loadClientKey(): String?
    fun saveRunSpeed(value: Int)
    fun loadDeviceIdTime(): String?
    fun saveDeviceIdTime(value: String?)
    fun loadLocation(): GeoPoint
    fun saveLocation(location: GeoPoint)
}
