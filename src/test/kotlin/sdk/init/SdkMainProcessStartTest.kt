/*
 * Starts the app's providers and then reads the JobScheduler's pending jobs to see which SDK
 * commands were queued, matching each by its EXECUTION_TYPE transient extra. The initialise
 * command must target JobSchedulerTaskExecutorService and carry the packed secret. After the main
 * looper runs, the lifecycle listener must exist, and bringing MainActivity up must queue a
 * visibility command.
 */
package sdk.init

import AndroidHost
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.Context
import android.os.Looper
import app.core.AppContainer
import com.raltatia.sdk.data.task.JobSchedulerTaskExecutorService
import meteor.test.and.grade.internet.connection.speed.R
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The SDK's start in the app's own process: what the app's Application sets going. */
@RunWith(RobolectricTestRunner::class)
class SdkMainProcessStartTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Gives null when no pending job has this type, and the first match when several do.
     */
    private fun pendingCommand(type: String): JobInfo? =
        (app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).allPendingJobs
            .firstOrNull { it.transientExtras.getString("EXECUTION_TYPE") == type }

    @Test
    fun theAppSendsInitialiseSdkWithItsSecretAndReportsItsVisibility() {
        AndroidHost.startProviders(app, app.packageName)
        val initialise = pendingCommand("INITIALISE_SDK")!!
        assertEquals(JobSchedulerTaskExecutorService::class.java.name, initialise.service.className)
        assertEquals(app.getString(R.string.sdk_api_secret), initialise.transientExtras.getString("API_KEY"))

        // Runs the work queued on the main looper, so the listener check below sees what the start
        // set up.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(AppContainer.instance.applicationLifecycleListener)
        // setup() takes the activity through create, start and resume, which is what reports it as
        // visible.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // getBoolean returns false when the extra is missing, so a missing flag fails the test
        // just as a false one does.
        assertEquals(true, pendingCommand("SET_APP_VISIBLE")!!.transientExtras.getBoolean("APP_VISIBLE"))
    }
}
