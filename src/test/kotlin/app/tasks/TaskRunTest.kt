package app.tasks

import AndroidHost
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
import server.SdkApiServer

/** A due time-based task run as Android runs it: the job fires, the task runs its jobs, the results go up, the task is armed again. */
@RunWith(RobolectricTestRunner::class)
class TaskRunTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The stand-in server's config with one hourly task, due at once, that reports and sends its results. */
    private fun config(): ByteArray {
        val json = JSONObject(String(SdkApiServer::class.java.getResourceAsStream("sdk-config.json")!!.readBytes()))
        val task = JSONObject()
            .put("name", "hourly")
            .put("data_endpoint", "http://127.0.0.1:${SdkApiServer.PORT}/data/")
            .put("schedule", JSONObject().put("type", "TIME_BASED").put("initial_delay", 0).put("repeat_period", 3600000).put("repeat_count", 0))
            .put("jobs", JSONArray().put("SCHEDULER_INFO").put("SEND_RESULTS"))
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
        AppContainer.instance.analyticsController().setOn(true)
        AndroidHost.runComponents(app)

        val sdkProcess = "${app.packageName}:raltatia_sdk"
        assertTrue(AndroidHost.log.contains("$sdkProcess: com.raltatia.sdk.data.task.JobSchedulerTaskExecutorService RESCHEDULE_TASKS"))
        assertEquals(1, runsDone("hourly"))
        val upload = server.uploads.single()
        // The scheduler-info job's result: what started the run.
        assertTrue(upload.text, upload.text.contains("""{"JOB_RESULT_TRIGGER_TYPE":"RESCHEDULE_TASK_COMMAND_TRIGGER","NAME":"hourly"}"""))
        // The next run is an hour away: its job waits.
        val jobScheduler = app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        val next = jobScheduler.allPendingJobs.single { it.service.className == LongRunningJobService::class.java.name }
        assertTrue(next.minLatencyMillis > 3500000)
    }
}
