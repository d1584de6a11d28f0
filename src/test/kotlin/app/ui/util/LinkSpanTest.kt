/*
 * Clicks an internal LinkSpan wired to an AgreementActivityListener. It then checks that the
 * presenter records the settings as opened and that SettingsDataCollectionActivity is started for
 * a result with two boolean extras.
 */
package app.ui.util

import android.view.View
import app.ui.click.AgreementActivityListener
import meteor.test.and.grade.internet.connection.speed.activities.AgreementActivity
import meteor.test.and.grade.internet.connection.speed.activities.SettingsDataCollectionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An agreement's internal link opens the data collection setting in the state the user chose. */
@RunWith(RobolectricTestRunner::class)
class LinkSpanTest {
    @Test
    fun internalLinkOpensTheDataCollectionSetting() {
        val activity = Robolectric.buildActivity(AgreementActivity::class.java).setup().get()
        LinkSpan("internal:settings", AgreementActivityListener(activity)).onClick(View(activity))

        assertTrue(activity.presenter.settingsOpened)
        val started = shadowOf(activity).nextStartedActivityForResult
        // The result must come back under request code 123 to be matched to this launch.
        assertEquals(123, started.requestCode)
        assertEquals(SettingsDataCollectionActivity::class.java.name, started.intent.component!!.className)
        // Both extras are read with a default of false, so each true shows the intent really
        // carried the value.
        assertTrue(started.intent.getBooleanExtra("EXTRAS_FROM_GDPR_AGREEMENT", false))
        assertTrue(started.intent.getBooleanExtra("EXTRAS_GDPR_STATE", false))
    }
}
