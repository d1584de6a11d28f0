package app.command

import AndroidHost
import android.net.Uri
import app.schedule.TaskSchedule
import app.util.SdkUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.SdkApiServer

/** A task cancelled and scheduled again by command, seen in the SDK's stored tasks, and then run. */
@RunWith(RobolectricTestRunner::class)
class TaskCommandsTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun storedTasks(name: String) = app.contentResolver.query(
        Uri.parse("content://${app.packageName}.com.raltatia.sdk.storage.provider/scheduled_tasks"),
        null, "name = ?", arrayOf(name), null
    )!!.use { it.count }

    @Test
    fun aTaskIsCancelledAndScheduledByCommand() = SdkApiServer.start().use {
        AndroidHost.runComponents(app)
        assertEquals(1, storedTasks("config_update"))

        SdkUtils.sendCancelTask(app, "config_update")
        AndroidHost.runComponents(app)
        assertEquals(0, storedTasks("config_update"))

        SdkUtils.createScheduleIntent(app, 7, "config_update", TaskSchedule.DEFAULT, "")
        val logged = AndroidHost.log.size
        AndroidHost.runComponents(app)
        // The command schedules one run, due at once: the task is run and then, its runs done, taken back.
        assertTrue(AndroidHost.log.drop(logged).any { it.endsWith("JobSchedulerTaskExecutorService RESCHEDULE_TASKS") })
        assertEquals(0, storedTasks("config_update"))
    }
}
