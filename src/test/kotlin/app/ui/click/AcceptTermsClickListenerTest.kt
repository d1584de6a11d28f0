/*
 * Builds WelcomeActivity through its full lifecycle, clicks its accept button, then reads the
 * stored preference and the activity Robolectric records as started next.
 */
package app.ui.click

import app.core.PreferencesManager
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity
import meteor.test.and.grade.internet.connection.speed.activities.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Accepting the terms on the welcome screen stores the choice and opens the main screen. */
@RunWith(RobolectricTestRunner::class)
class AcceptTermsClickListenerTest {
    @Test
    fun acceptingTheTermsStoresThemAndOpensMain() {
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        activity.acceptButton.performClick()

        // The default is false, so this passes only if the click wrote true under this key.
        assertTrue(PreferencesManager.getPreferences().getBoolean("pref_has_accepted_terms", false))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // isFinishing shows that the welcome screen closed itself rather than staying beneath
        // main.
        assertTrue(activity.isFinishing)
    }
}
