package analytics

import AndroidHost
import android.app.Activity
import android.app.job.JobScheduler
import android.content.Context
import android.view.View
import android.widget.Switch
import app.core.AppContainer
import app.core.PreferencesManager
import app.ui.click.AgreementActivityListener
import app.ui.util.LinkSpan
import com.raltatia.sdk.data.task.LongRunningJobService
import meteor.test.and.grade.internet.connection.speed.Application
import meteor.test.and.grade.internet.connection.speed.R
import meteor.test.and.grade.internet.connection.speed.activities.AgreementActivity
import meteor.test.and.grade.internet.connection.speed.activities.SettingsDataCollectionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.SdkApiServer

/** The data-collection setting, opened from the agreement's link, switches the SDK's data collection through its service. */
@RunWith(RobolectricTestRunner::class)
class ConsentSwitchTest {
    @Test
    fun turningTheSettingOffStopsTheSdkAndOnStartsItAgain() = SdkApiServer.start().use {
        val app = RuntimeEnvironment.getApplication() as Application
        AndroidHost.runComponents(app)
        val container = AppContainer.instance
        val jobScheduler = app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // runComponents cancels and runs every job with no minimum latency, so any
        // LongRunningJobService job still pending here is a delayed task that stays armed.
        fun tasksArmed() = jobScheduler.allPendingJobs.any { it.service.className == LongRunningJobService::class.java.name }
        // With no choice made yet the app counts as agreed: the SDK has consent and armed tasks.
        assertTrue(container.analyticsController().isOn())
        assertTrue(tasksArmed())

        val setting = openSettingFromAgreement()
        val switch = setting.findViewById<Switch>(R.id.data_collection_switch)!!
        assertTrue(switch.isChecked)
        switch.performClick()
        // Runs the SDK service that the click started; without this, the consent and job checks
        // would still see the state from before the click.
        AndroidHost.runComponents(app)
        assertFalse(PreferencesManager.getPreferences().getBoolean("pref_has_user_agreed_to_collect_data", true))
        assertFalse(container.analyticsController().isOn())
        assertFalse(tasksArmed())
        // The setting hands its choice back to the agreement screen as RESULT_OK, with the new
        // consent under EXTRAS_GDPR_STATE.
        assertEquals(Activity.RESULT_OK, shadowOf(setting).resultCode)
        assertFalse(shadowOf(setting).resultIntent.getBooleanExtra("EXTRAS_GDPR_STATE", true))

        // A fresh activity reads its switch from the stored preference, so an unchecked switch
        // here shows the earlier "off" was saved.
        val reopened = openSettingFromAgreement().findViewById<Switch>(R.id.data_collection_switch)!!
        assertFalse(reopened.isChecked)
        reopened.performClick()
        AndroidHost.runComponents(app)
        assertTrue(container.analyticsController().isOn())
        assertTrue(tasksArmed())
    }

    /**
     * Clicks the agreement's "internal:data_collection" link and builds the settings screen from
     * the intent the agreement started for a result, so the screen gets whatever extras the
     * agreement attached.
     */
    private fun openSettingFromAgreement(): SettingsDataCollectionActivity {
        val agreement = Robolectric.buildActivity(AgreementActivity::class.java).setup().get()
        LinkSpan("internal:data_collection", AgreementActivityListener(agreement)).onClick(View(agreement))
        val intent = shadowOf(agreement).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(SettingsDataCollectionActivity::class.java, intent).setup().get()
    }
}
