/*
 * Moves data from an older preferences store and an alarm database into the current repositories,
 * and also pushes some current state back into the old store. The migrate method runs two one-time
 * steps, each guarded by its own boolean flag in the key-value repository. The location step fills
 * the cached last location. The configuration step turns the privacy toggle on if legacy alarms
 * exist, copies the device id time, and turns a legacy client key into stored secrets. Each flag
 * is written only after its step finishes, so a step that throws runs again on the next call.
 */
package app.legacy

import android.app.Application
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import app.config.GeoPoint
import app.service.Toggle
import app.location.LocationRequestHandler
import app.results.BundleConverter
import app.service.SdkSecretRepository
import app.service.SettingsStore
import app.storage.KeyValueRepository
import sdk.init.ApiSecretsInitializer
import java.io.File

class LegacyDataMigrator(
    private val context: Application,
    private val installationInfoRepository: LocationRequestHandler,
    private val privacyRepository: Toggle,
    private val keyValueRepository: KeyValueRepository,
    private val secureInfoRepository: SdkSecretRepository,
    private val secrets: ApiSecretsInitializer,
    private val configRepository: SettingsStore,
    private val oldPreferencesRepository: LegacyPreferences,
    private val deviceLocationJsonMapper: BundleConverter<GeoPoint, String>,
) {
    /**
     * The path is resolved once, at construction, so that migrateAlarms can check the file exists
     * before opening it; openOrCreateDatabase alone would create an empty database.
     */
    private val alarmsDatabaseFile: File = context.getDatabasePath(DATABASE_NAME_ALARMS)

    /**
     * Only ever switches the toggle on, never off. This happens only when the file exists, the
     * query succeeds and the table has at least one row.
     */
    fun migrateAlarms() {
        var hasAlarms = false
        if (alarmsDatabaseFile.exists()) {
            try {
                val database: SQLiteDatabase =
                    context.openOrCreateDatabase(DATABASE_NAME_ALARMS, Context.MODE_PRIVATE, null)
                // The cursor's row count is the number of stored alarms; use closes the cursor
                // once it has been counted.
                val activationCount: Int = database
                    .query("alarms", null, null, null, null, null, null)
                    .use { cursor -> cursor.count }
                database.close()
                hasAlarms = activationCount > 0
            } catch (e: SQLiteException) {
                // An unreadable legacy database leaves nothing to migrate.
            }
        }
        if (hasAlarms) {
            privacyRepository.setOn(true)
        }
    }

    /**
     * Synchronized so that two concurrent calls on one instance cannot both see a flag as unset
     * and migrate twice.
     */
    @Synchronized
    fun migrate() {
        // The location flag is independent of the configuration flag, so this step still runs
        // after the configuration migration is done.
        if (!keyValueRepository.getBoolean(PREFERENCE_IS_LOCATION_MIGRATED_KEY, false)) {
            migrateLastLocation()
            keyValueRepository.putBoolean(PREFERENCE_IS_LOCATION_MIGRATED_KEY, true)
        }
        if (keyValueRepository.getBoolean(PREFERENCE_IS_CONFIGURATION_MIGRATED_KEY, false)) {
            return
        }
        migrateAlarms()
        val deviceIdTime: String? = oldPreferencesRepository.loadDeviceIdTime()
        if (deviceIdTime != null) {
            (installationInfoRepository.primary as KeyValueRepository).putString(DEVICE_ID_TIME_KEY, deviceIdTime)
        }
        // Runs only when a legacy client key is present; a null key stores nothing.
        oldPreferencesRepository.loadClientKey()?.also { key: String ->
            secureInfoRepository.storeSecretResult(secrets.initialiseSecrets(key))
        }
        keyValueRepository.putBoolean(PREFERENCE_IS_CONFIGURATION_MIGRATED_KEY, true)
    }

    /**
     * A valid cached location is kept; the legacy location is copied only when the cached one is
     * invalid and the legacy one is valid. A missing key yields an empty string, which is
     * converted and checked like any stored value.
     */
    fun migrateLastLocation() {
        val cachedLocation: String =
            keyValueRepository.getString(PREFERENCE_LAST_LOCATION_KEY, "").orEmpty()
        val isCachedLocationValid = GeoPoint.from(deviceLocationJsonMapper.convert(cachedLocation))
            .isValid()

        if (!isCachedLocationValid) {
            val oldCacheLocation = oldPreferencesRepository.loadLocation()
            if (oldCacheLocation.isValid()) {
                keyValueRepository.putString(
                    PREFERENCE_LAST_LOCATION_KEY,
                    deviceLocationJsonMapper.revert(oldCacheLocation)
                )
            }
        }
    }

    /**
     * Works in the opposite direction to migrate and writes current state into the legacy store.
     * For example, consent given with the SDK disabled saves a run speed of 0.
     */
    fun syncLegacyPreferences() {
        val deviceIdTime: String = installationInfoRepository.getOrCreateDeviceIdTime()
        oldPreferencesRepository.saveDeviceIdTime(deviceIdTime)
        val isConsentGiven: Boolean = privacyRepository.isOn()
        val isSdkEnabled: Boolean = configRepository.isSdkEnabled()
        // 2 only when consent is given and the SDK is enabled, otherwise 0.
        val runSpeed: Int =
            if (isConsentGiven && isSdkEnabled) 2 else 0
        oldPreferencesRepository.saveRunSpeed(runSpeed)
    }

    private companion object {
        const val DATABASE_NAME_ALARMS = "alarms"
        const val PREFERENCE_IS_LOCATION_MIGRATED_KEY = "location_migrated"
        const val PREFERENCE_IS_CONFIGURATION_MIGRATED_KEY = "sdk_migrated"
        const val PREFERENCE_LAST_LOCATION_KEY = "key_last_location"
        const val DEVICE_ID_TIME_KEY = "DEVICE_ID_TIME"
    }
}
