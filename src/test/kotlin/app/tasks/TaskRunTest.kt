package app.tasks

import AndroidHost
import android.app.AlarmManager
import android.app.job.JobScheduler
import android.content.Context
import android.net.Uri
import app.core.AppContainer
import com.raltatia.sdk.data.task.LongRunningJobService
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.SdkApiServer
import server.VideoServer

/** A due time-based task run as Android runs it: the job fires, the task runs its jobs, the results go up, the task is armed again. */
@RunWith(RobolectricTestRunner::class)
class TaskRunTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The stand-in server's config with one hourly task, due at once, that reports, plays a video and sends its results. */
    private fun config(): ByteArray {
        val json = JSONObject(String(SdkApiServer::class.java.getResourceAsStream("sdk-config.json")!!.readBytes()))
        val task = JSONObject()
            .put("name", "hourly")
            .put("data_endpoint", "http://127.0.0.1:${SdkApiServer.PORT}/data/")
            .put("schedule", JSONObject().put("type", "TIME_BASED").put("initial_delay", 0).put("repeat_period", 3600000).put("repeat_count", 0))
            .put("jobs", JSONArray().put("SCHEDULER_INFO").put("NEW_VIDEO").put("SEND_RESULTS"))
            .put("execution_triggers", JSONArray())
            .put("interruption_triggers", JSONArray())
        json.getJSONObject("content").getJSONObject("config").put("tasks", JSONArray().put(task))
        return json.toString().toByteArray()
    }

    private fun runsDone(name: String) = app.contentResolver.query(
        Uri.parse("content://${app.packageName}.com.raltatia.sdk.storage.provider/scheduled_tasks"),
        null, "name = ?", arrayOf(name), null
    )!!.use { it.moveToFirst(); it.getInt(it.getColumnIndexOrThrow("current_execution_count")) }

    @Test
    fun aDueTaskRunsItsJobsUploadsItsResultsAndIsArmedAgain() = SdkApiServer(SdkApiServer.PORT, config()).use { server ->
        VideoServer.start().use {
            AppContainer.instance.analyticsController().setOn(true)
            // The video player's timers run on the host's clock.
            AndroidHost.withRealTimeClock { AndroidHost.runComponents(app) }
        }

        val sdkProcess = "${app.packageName}:raltatia_sdk"
        assertTrue(AndroidHost.log.contains("$sdkProcess: com.raltatia.sdk.data.task.JobSchedulerTaskExecutorService RESCHEDULE_TASKS"))
        assertEquals(1, runsDone("hourly"))
        val upload = server.uploads.single()
        // The scheduler-info job's result: what started the run.
        assertTrue(upload.text, upload.text.contains("""{"JOB_RESULT_TRIGGER_TYPE":"RESCHEDULE_TASK_COMMAND_TRIGGER","NAME":"hourly"}"""))
        // The video job's final result, which it reports through onResult.
        assertTrue(upload.text, listOf(""""KEY_PLATFORM_TESTED":"CLOUDFRONT"""", """"KEY_IP":"127.0.0.1"""").all { upload.text.contains(it) })
        // The next run is an hour away: its job waits.
        val jobScheduler = app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        val next = jobScheduler.allPendingJobs.single { it.service.className == LongRunningJobService::class.java.name }
        assertTrue(next.minLatencyMillis > 3500000)
        // The dispatcher arms it in the alarm pipeline too.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
        assertTrue(alarm.triggerAtMs - System.currentTimeMillis() > 3500000)
    }
}
