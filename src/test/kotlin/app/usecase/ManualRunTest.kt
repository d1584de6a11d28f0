package app.usecase

import AndroidHost
import activetasks.ActiveTasksChecker
import app.command.base.JobResultTest
import app.core.AppContainer
import app.schedule.TaskSchedule
import app.task.TaskEventForwarder
import app.util.SdkUtils
import java.util.Collections
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.SdkApiServer
import server.SpeedTestServer

/**
 * An on-demand run as the app starts and follows it: the app binds the SDK's task service, a manual
 * run of the config's speed task goes through SCHEDULE_TASK in the SDK process, and its jobs' events
 * come back through the service's binder and TaskEventForwarder.
 */
@RunWith(RobolectricTestRunner::class)
class ManualRunTest {
    private val app = RuntimeEnvironment.getApplication()
    private val events = Collections.synchronizedList(mutableListOf<String>())
    private val results = Collections.synchronizedMap(mutableMapOf<String, JSONObject>())

    /** Whether ActiveTasksChecker saw the manual run running at each job's start. */
    private val seenRunning = Collections.synchronizedList(mutableListOf<Boolean>())

    @Test
    fun manualRunsReportTheirJobsAndErrorsToTheApp() = SdkApiServer.start().use {
        SpeedTestServer.start().use { speedServer ->
            val useCase = follow()
            runManually()
            // The service's binder came from another process: the app calls it through its proxy.
            assertTrue(useCase.jobResultService is JobResultTest.Stub.Proxy)
            assertTrue(speedServer.uploadedBytes > 0)
        }
        val sdkProcess = "${app.packageName}:raltatia_sdk"
        assertTrue(AndroidHost.log.contains("$sdkProcess: com.raltatia.sdk.data.task.TaskSdkService bound"))
        assertTrue(AndroidHost.log.contains("$sdkProcess: com.raltatia.sdk.data.task.TaskSdkService SCHEDULE_TASK"))
        val speedJobs = listOf("DOWNLOAD_SPEED", "UPLOAD_SPEED", "LATENCY")
        assertEquals(
            listOf("connected", "start") + speedJobs.flatMap { listOf("started $it", "complete $it") } + listOf("started SEND_RESULTS", "over"),
            events
        )
        assertEquals("manual", results.getValue("DOWNLOAD_SPEED").getString("task_name"))
        assertEquals(listOf(true, true, true, true), seenRunning)
        assertFalse(ActiveTasksChecker.isManualTaskRunning())

        // The speed-test server gone, its port is closed: the next run reports the download's error.
        events.clear()
        runManually()
        assertEquals(listOf("start", "started DOWNLOAD_SPEED", "error DOWNLOAD_SPEED: Download failed"), events.take(3))
        assertEquals("over", events.last())
        assertFalse(ActiveTasksChecker.isManualTaskRunning())
    }

    /** The app's part: follows the SDK's runs through the use case and a TaskEventForwarder. */
    private fun follow(): JobResultUseCase {
        // Consent given at an earlier run: the SDK process starts its tasks itself.
        AppContainer.instance.analyticsController().setOn(true)
        AndroidHost.runComponents(app)
        val useCase = JobResultUseCase(app)
        val forwarder = TaskEventForwarder(useCase)
        forwarder.taskListener = object : TaskEventForwarder.TaskListener {
            override fun onServiceConnected() { events.add("connected") }
            override fun onStart(taskId: String) { events.add("start") }
            override fun onJobStarted(taskId: String, jobId: String) {
                events.add("started $jobId")
                seenRunning.add(ActiveTasksChecker.isManualTaskRunning())
            }
            override fun onJobComplete(taskId: String, jobId: String, extraData: String?) {
                events.add("complete $jobId")
                results[jobId] = JSONObject(extraData!!)
            }
            override fun onTaskError(taskId: String, jobId: String?, error: String) { events.add("error $jobId: $error") }
            override fun onTaskCancelled(taskId: String) { events.add("cancelled") }
            override fun onTaskComplete(taskId: String) { events.add("over") }
        }
        useCase.service = forwarder
        useCase.listener = forwarder
        useCase.bind()
        return useCase
    }

    /** Starts a manual run of the config's speed task and lets the host run it. */
    private fun runManually() {
        SdkUtils.createScheduleIntent(app, 1L, "speed", TaskSchedule(manualExecution = true, runInService = true), "manual")
        AndroidHost.withRealTimeClock { AndroidHost.runComponents(app) }
    }
}
