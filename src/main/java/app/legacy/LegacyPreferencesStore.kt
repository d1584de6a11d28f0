/*
 * Reads and writes the legacy "oscontribution" shared preferences file behind the
 * LegacyPreferences interface. Double values are stored as their raw long bits and decoded with
 * Double.fromBits. Missing keys fall back to zero, -1 or false, so a location that was never
 * stored still loads as a GeoPoint. Every write uses apply rather than commit, so it returns
 * before the data reaches disk.
 */
package app.legacy

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.config.GeoPoint

class LegacyPreferencesStore(private val context: Application) : LegacyPreferences {

    override fun loadClientKey(): String? {
        return preferences.getString(KEY_CLIENT_KEY, null)
    }

    override fun saveRunSpeed(value: Int) {
        // With commit = false the edit uses apply, which writes in the background and reports no
        // success or failure.
        preferences.edit(commit = false) {
            putInt("runSpeed", value)
        }
    }

    override fun loadDeviceIdTime(): String? {
        return preferences.getString(DEVICE_ID_TIME, null)
    }

    /**
     * A null value makes putString remove the key instead of storing anything.
     */
    override fun saveDeviceIdTime(value: String?) {
        preferences.edit(false) {
            putString(DEVICE_ID_TIME, value)
        }
    }

    override fun loadLocation(): GeoPoint {
        // A missing key gives 0L, which decodes to 0.0, so absent coordinates load as 0.0.
        val latitude: Double = Double.fromBits(preferences.getLong("location_latitude", 0L))
        val longitude: Double = Double.fromBits(preferences.getLong("location_longitude", 0L))
        val altitude: Double = Double.fromBits(preferences.getLong("location_altitude", 0))
        val timeAgeNanos: Long = preferences.getLong("location_time", -1)
        val mockLocation: Boolean = preferences.getBoolean("location_mocking_enabled", false)
        val timestamp: Long = preferences.getLong("location_utc_time", -1)
        val groundSpeed: Float = preferences.getFloat("location_speed", 0f)
        val bearing: Float = preferences.getFloat("location_bearing", 0f)
        val horizontalAccuracy: Float = preferences.getFloat("location_accuracy", 0f)
        val satellites: Int = preferences.getInt("location_sat", 0)
        // The stored provider is never read back, so every loaded point is tagged "imported". The
        // single stored UTC time fills both timestamp arguments.
        return GeoPoint(
            latitude,
            longitude,
            "imported",
            timeAgeNanos,
            timestamp,
            timestamp,
            altitude,
            groundSpeed,
            bearing,
            horizontalAccuracy,
            satellites,
            mockLocation,
        )
    }

    /**
     * Doubles are written with toBits to match the fromBits decoding in loadLocation, while
     * floats, ints and booleans are stored directly.
     */
    override fun saveLocation(location: GeoPoint): Unit = preferences.edit(false) {
        putFloat("location_accuracy", location.horizontalAccuracy)
            .putLong("location_latitude", location.longitude.toBits())
            .putFloat("location_speed", location.groundSpeed)
            .putFloat("location_bearing", location.bearing)
            .putLong("location_longitude", location.longitude.toBits())
            .putLong("location_latitude", location.latitude.toBits())
            .putLong("location_altitude", location.altitude.toBits())
            .putString("location_provider", location.provider)
            .putLong("location_time", location.locationAgeNanos)
            .putLong("location_utc_time", location.timestampMillis)
            .putInt("location_sat", location.satellites)
            .putBoolean("location_mocking_enabled", location.isMockLocation)
    }

    /**
     * The getter looks the file up on every access; Android returns the same cached instance for
     * the same name.
     */
    private val preferences: SharedPreferences
        get() = context.getSharedPreferences("oscontribution", Context.MODE_PRIVATE)

    private companion object {
        // This is the same key string that LegacyDataMigrator uses when it copies the value into
        // the primary store.
        const val DEVICE_ID_TIME = "DEVICE_ID_TIME"
        const val KEY_CLIENT_KEY = "key_client_key"
    }
}
