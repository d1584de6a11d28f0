package app.trigger

import AndroidHost
import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.core.AppContainer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.SdkApiServer

/** An event-based task run as Android runs it: the screen turns on, the task runs its jobs and sends its results. */
@RunWith(RobolectricTestRunner::class)
class ScreenOnTaskTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The stand-in server's config, its event-based task given cheap jobs: it reports and sends its results. */
    private fun config(): ByteArray {
        val json = JSONObject(String(SdkApiServer::class.java.getResourceAsStream("sdk-config.json")!!.readBytes()))
        val tasks = json.getJSONObject("content").getJSONObject("config").getJSONArray("tasks")
        val task = (0 until tasks.length()).map { tasks.getJSONObject(it) }.single { it.getString("name") == "speed" }
        task.put("jobs", JSONArray().put("SCHEDULER_INFO").put("SEND_RESULTS"))
        json.getJSONObject("content").getJSONObject("config").put("tasks", JSONArray().put(task))
        return json.toString().toByteArray()
    }

    private val provider = "content://${app.packageName}.com.raltatia.sdk.storage.provider"

    private fun runsDone(name: String) = app.contentResolver.query(
        Uri.parse("$provider/scheduled_tasks"),
        null, "name = ?", arrayOf(name), null
    )!!.use { it.moveToFirst(); it.getInt(it.getColumnIndexOrThrow("current_execution_count")) }

    private fun screenOn() {
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        shadowOf(Looper.getMainLooper()).idle()
        AndroidHost.runComponents(app)
    }

    @Test
    fun theScreenTurningOnRunsTheTaskOnceInItsSpacingDelay() = SdkApiServer(SdkApiServer.PORT, config()).use { server ->
        AppContainer.instance.analyticsController().setOn(true)
        AndroidHost.runComponents(app)
        assertEquals(0, runsDone("speed"))
        // The stored task's triggers are held while the scheduler listens to them.
        val held = AppContainer.instance.triggerRegistry.getTriggers().map { it.getEvent() }
        assertEquals(setOf(NetworkEvent.SCREEN_ON, NetworkEvent.SCREEN_OFF), held.toSet())

        screenOn()
        assertEquals(1, runsDone("speed"))
        // The dispatcher finished the run: nothing left running, the network-intensive flag down.
        assertEquals(0, app.contentResolver.query(Uri.parse("$provider/currently_running_tasks"), null, null, null, null)!!.use { it.count })
        assertFalse(AppContainer.instance.networkTrafficRepository.networkIntensiveTaskRunning.get())
        val upload = server.uploads.single()
        // The scheduler-info job's result: the screen trigger started the run.
        assertTrue(upload.text, upload.text.contains("""{"JOB_RESULT_TRIGGER_TYPE":"SCREEN_STATE_TRIGGER","NAME":"speed"}"""))

        // The next screen-on comes within the task's spacing delay (an hour): the task does not run.
        screenOn()
        assertEquals(1, runsDone("speed"))
        assertEquals(1, server.uploads.size)
    }
}
