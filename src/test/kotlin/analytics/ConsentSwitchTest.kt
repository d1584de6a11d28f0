package analytics

import AndroidHost
import android.app.job.JobScheduler
import android.content.Context
import app.core.AppContainer
import app.core.PreferencesManager
import com.raltatia.sdk.data.task.LongRunningJobService
import meteor.test.and.grade.internet.connection.speed.Application
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.SdkApiServer

/** The app's data-collection switch reaches the SDK through its service and changes what it does. */
@RunWith(RobolectricTestRunner::class)
class ConsentSwitchTest {
    @Test
    fun turningConsentOffStopsTheSdkAndOnStartsItAgain() = SdkApiServer.start().use {
        val app = RuntimeEnvironment.getApplication() as Application
        AndroidHost.runComponents(app)
        val container = AppContainer.instance
        val jobScheduler = app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        fun tasksArmed() = jobScheduler.allPendingJobs.any { it.service.className == LongRunningJobService::class.java.name }
        // With no choice made yet the app counts as agreed: the SDK has consent and armed tasks.
        assertTrue(container.analyticsController().isOn())
        assertTrue(tasksArmed())

        app.analyticsSdk.stopDataCollection()
        AndroidHost.runComponents(app)
        assertFalse(PreferencesManager.getPreferences().getBoolean("pref_has_user_agreed_to_collect_data", true))
        assertFalse(container.analyticsController().isOn())
        assertFalse(tasksArmed())

        app.analyticsSdk.startDataCollection()
        AndroidHost.runComponents(app)
        assertTrue(container.analyticsController().isOn())
        assertTrue(tasksArmed())
    }
}
