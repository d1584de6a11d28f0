/*
 * Sends the SDK's state commands the way the app does and checks the state AppContainer keeps
 * after each one: the enabled flag, app visibility, and the initialisation notice after an
 * upgrade. AndroidHost runs the started task service before each check, so every assertion sees
 * that command's effect.
 */
package app.command

import AndroidHost
import android.os.Bundle
import app.bundle.putEnumExtra
import app.command.base.TaskCommand
import app.core.AppContainer
import app.core.SdkStateListener
import app.util.SdkUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.SdkApiServer

/** Pausing, resuming, app visibility and the restore after an upgrade, sent as the app sends them. */
@RunWith(RobolectricTestRunner::class)
class SdkStateCommandsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The command goes under EXECUTION_TYPE, the same extra that AndroidHost writes to its log,
     * and the service runs before send returns.
     */
    private fun send(command: TaskCommand) {
        SdkUtils.startTaskService(app, Bundle().apply { putEnumExtra("EXECUTION_TYPE", command) })
        AndroidHost.runComponents(app)
    }

    @Test
    fun theSdkStateFollowsItsCommands() = SdkApiServer.start().use {
        // The first run installs the host context, grants permissions and starts providers before
        // any command is sent.
        AndroidHost.runComponents(app)
        val container = AppContainer.instance

        send(TaskCommand.DISABLE_SDK)
        assertFalse(container.configRepository().isSdkEnabled())
        send(TaskCommand.ENABLE_SDK)
        assertTrue(container.configRepository().isSdkEnabled())

        // Visibility goes through sendAppVisible rather than send, so the components are run
        // explicitly after it.
        SdkUtils.sendAppVisible(app, true)
        AndroidHost.runComponents(app)
        assertTrue(container._appVisibilityRepository!!.isAppVisible)
        SdkUtils.sendAppVisible(app, false)
        AndroidHost.runComponents(app)
        assertFalse(container._appVisibilityRepository!!.isAppVisible)

        // With consent and a stored secret, the restore initialises the SDK, telling listeners once.
        var initialisations = 0
        // The listener is added just before the restore, so the count covers only that command.
        container.sdkStateListener().listeners.add(object : SdkStateListener.Listener {
            override fun onInitialise() { initialisations++ }
            override fun onStateChanged() = Unit
        })
        send(TaskCommand.POKE_SDK_AFTER_UPGRADE)
        assertEquals(1, initialisations)
    }
}
