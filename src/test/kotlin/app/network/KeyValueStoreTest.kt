/*
 * Turns analytics consent on and writes the secret twice through one locator, then reads both back
 * through a new locator on the same application. Consent must still be on, the later write must
 * win, and after removal the given default comes back.
 */
package app.network

import app.core.TestLocator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Consent and the API secret live in the SDK database's key_value_data table. */
@RunWith(RobolectricTestRunner::class)
class KeyValueStoreTest {
    @Test
    fun valuesOverwriteAndSurviveARestart() {
        val app = RuntimeEnvironment.getApplication()
        TestLocator(app).apply {
            analyticsController().setOn(true)
            keyValueRepository().putString("sdk_secret", "first")
            keyValueRepository().putString("sdk_secret", "second")
        }
        // A second locator on the same application reads the same database, as after a restart.
        val restarted = TestLocator(app)
        assertTrue(restarted.analyticsController().isOn())
        assertEquals("second", restarted.keyValueRepository().getString("sdk_secret", null))
        restarted.keyValueRepository().remove("sdk_secret")
        assertEquals("none", restarted.keyValueRepository().getString("sdk_secret", "none"))
    }
}
