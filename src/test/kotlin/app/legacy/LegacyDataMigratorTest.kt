/*
 * Saves an installation id and a location in the older preferences, migrates them, and checks that
 * both turn up in the SDK's stores. Migrating again after the old id changes must leave the
 * migrated id as it was. With nothing to migrate, an id is created that matches digits, an
 * underscore and eight letters or digits, and syncLegacyPreferences writes it back into the old
 * preferences file.
 */
package app.legacy

import android.content.Context
import app.config.GeoPoint
import app.core.TestLocator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** What an older version of the app kept moves into the SDK's stores once. */
@RunWith(RobolectricTestRunner::class)
class LegacyDataMigratorTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A new locator for each test instance, so the stores start empty.
     */
    private val locator = TestLocator(app)
    private val location = GeoPoint(51.5, -0.12, "gps", 10, 1_700_000_000_000, 1_700_000_000_000, 35.0, 1f, 90f, 5f, 7, false)

    @Test
    fun theInstallationIdAndLastLocationMoveOverOnce() {
        val legacy = LegacyPreferencesStore(app)
        legacy.saveDeviceIdTime("1663756082611_I50XIE78")
        legacy.saveLocation(location)
        // Reading the location back from the legacy store already gives provider "imported"
        // instead of "gps"; every other field comes back as it was saved.
        assertEquals(location.copy(provider = "imported"), legacy.loadLocation())

        locator.legacyDataMigrator().migrate()
        assertEquals("1663756082611_I50XIE78", locator.deviceIdentity().value())
        assertEquals(location.copy(provider = "imported"),
            locator.locationMapper.convert(locator.keyValueRepository().getString("key_last_location", null)!!))

        // Changing the old id and migrating again must not overwrite the id already moved, so the
        // migration takes effect only once.
        legacy.saveDeviceIdTime("changed")
        locator.legacyDataMigrator().migrate()
        assertEquals("1663756082611_I50XIE78", locator.deviceIdentity().value())
    }

    @Test
    fun withNothingToMigrateAnInstallationIdIsMadeAndMirroredBack() {
        locator.legacyDataMigrator().migrate()
        locator.legacyDataMigrator().syncLegacyPreferences()
        val id = locator.deviceIdentity().value()
        assertTrue(id.matches(Regex("\\d+_[0-9A-Za-z]{8}")))
        // The id must be mirrored back under DEVICE_ID_TIME in the oscontribution preferences
        // file.
        assertEquals(id, app.getSharedPreferences("oscontribution", Context.MODE_PRIVATE).getString("DEVICE_ID_TIME", null))
    }
}
