/*
 * Checks that Robolectric starts the app's own Application subclass and that the launcher intent
 * resolves to WelcomeActivity. It also checks that launching through that intent gives the
 * activity the app name as its title.
 */
package meteor.test.and.grade.internet.connection.speed

import meteor.test.and.grade.internet.connection.speed.activities.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun appStartsThroughItsApplicationAndLauncher() {
        val app = RuntimeEnvironment.getApplication() as Application
        // assertSame needs the very same object, so the static instance must be set from the
        // Application that is running.
        assertSame(app, Application.instance)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(WelcomeActivity::class.java.name, launch.component!!.className)
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java, launch).setup().get()
        assertEquals(app.getString(R.string.app_name), activity.title)
    }
}
