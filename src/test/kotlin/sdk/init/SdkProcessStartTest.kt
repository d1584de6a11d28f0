package sdk.init

import AndroidHost
import app.core.AppContainer
import app.crash.UncaughtHandler
import meteor.test.and.grade.internet.connection.speed.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.SdkApiServer

/**
 * The SDK's start in its own process, as the manifest places its services: the secrets from the
 * app's setting, crash reporting, and INITIALISE_TASKS reaching the start command, which downloads
 * the config from the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SdkProcessStartTest {
    @Test
    fun theSdkProcessInitialisesItsSecretsAndTasks() = SdkApiServer.start().use {
        val app = RuntimeEnvironment.getApplication()
        // Consent given at an earlier run: the SDK process starts its tasks itself.
        AppContainer.instance.analyticsController().setOn(true)
        AndroidHost.runComponents(app)

        val sdkProcess = "${app.packageName}:raltatia_sdk"
        assertTrue(AndroidHost.log.contains("$sdkProcess: com.raltatia.sdk.data.task.JobSchedulerTaskExecutorService INITIALISE_SDK"))
        assertTrue(AndroidHost.log.contains("$sdkProcess: com.raltatia.sdk.data.task.JobSchedulerTaskExecutorService INITIALISE_TASKS"))
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is UncaughtHandler)

        val container = AppContainer.instance
        assertEquals("http://127.0.0.1:8710/api/", container.sdkSecretRepository().getSecret()!!.apiEndpoint)
        // The secret is kept re-encrypted with a key of its own.
        assertNotEquals(app.getString(R.string.sdk_api_secret), container.keyValueRepository().getString("sdk_secret", null))
        assertEquals(listOf("config_update", "speed"), container.configRepository().getConfigBody().tasks.map { it.name })
    }
}
