// The README's example of an on-demand run, the caller's part that no screen of the app does: it
// follows the SDK's task runs through JobResultUseCase, starts a manual run of the config's speed
// jobs and prints what comes back. Robolectric stands in for Android and AndroidHost runs the SDK's
// components as Android would, against the stand-in servers on loopback (stubs/server). JUnit's
// runner runs it (exec@start -Drun=ManualRunExample).
import android.app.Application
import app.schedule.TaskSchedule
import app.task.TaskEventForwarder
import app.usecase.JobResultUseCase
import app.util.SdkUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.SdkApiServer
import server.SpeedTestServer

@RunWith(RobolectricTestRunner::class)
class ManualRunExample {
    @Test
    fun run() = SdkApiServer.start().use {
        SpeedTestServer.start().use {
            val app = RuntimeEnvironment.getApplication()
            AndroidHost.runComponents(app)
            startManualRun(app)
            AndroidHost.withRealTimeClock { AndroidHost.runComponents(app) }
        }
    }

    /** The example as README shows it. */
    private fun startManualRun(app: Application) {
        val useCase = JobResultUseCase(app)
        val forwarder = TaskEventForwarder(useCase)
        forwarder.taskListener = object : TaskEventForwarder.TaskListener {
            override fun onServiceConnected() = println("Following the SDK's task runs")
            override fun onStart(taskId: String) = println("Run $taskId started")
            override fun onJobStarted(taskId: String, jobId: String) = println("  $jobId started")
            override fun onJobComplete(taskId: String, jobId: String, extraData: String?) = println("  $jobId done: $extraData")
            override fun onTaskError(taskId: String, jobId: String?, error: String) = println("  $jobId failed: $error")
            override fun onTaskCancelled(taskId: String) = println("Run $taskId stopped")
            override fun onTaskComplete(taskId: String) = println("Run $taskId over")
        }
        useCase.service = forwarder
        useCase.listener = forwarder
        useCase.bind()
        SdkUtils.createScheduleIntent(app, 1L, "speed", TaskSchedule(manualExecution = true, runInService = true), "manual")
    }
}
