/*
 * Checks the container that the Application starts. Its root scope gives back the Application as
 * both the application and the context, and its logger is a LevelLogger at INFO. ServiceLocator
 * must return the very instance the root scope holds. A second test starts a container from a
 * plain ContextWrapper and expects only the context to be declared.
 */
package app.koin

import android.content.ContextWrapper
import app.di.context.GlobalContext
import app.locator.ServiceLocator
import app.logging.LevelLogger
import app.util.CommonUtils.Companion.androidApplication
import app.util.CommonUtils.Companion.androidContext
import errors.ResolutionException
import logger.Level
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import remoteconfig.RemoteConfigSource

@RunWith(RobolectricTestRunner::class)
class KoinAndroidStarterTest {
    /** The Application starts the container: it holds the Application, and ServiceLocator's lookups come from it. */
    @Test
    fun theApplicationStartsTheContainerThatServesItsLookups() {
        val app = RuntimeEnvironment.getApplication()
        // No container is started here: the one read is already set up when the test runs.
        val koin = GlobalContext.koin!!
        val root = koin.scopeRegistry.rootScope
        assertSame(app, root.androidApplication())
        assertSame(app, root.androidContext())
        assertTrue(koin.logger is LevelLogger)
        assertEquals(Level.INFO, koin.logger.level)
        // assertSame, not assertEquals: ServiceLocator must hand out the container's instance
        // rather than build its own.
        assertSame(root.get(null, RemoteConfigSource::class, null), ServiceLocator.get(RemoteConfigSource::class.java))
    }

    /** A context that is no Application is declared as the Context alone. */
    @Test(expected = ResolutionException::class)
    fun aPlainContextDeclaresNoApplication() {
        val context = ContextWrapper(RuntimeEnvironment.getApplication())
        val root = KoinAndroidStarter.start(context).container.scopeRegistry.rootScope
        assertSame(context, root.androidContext())
        // With no Application declared, this lookup throws the ResolutionException the test
        // expects, so nothing after it would run.
        root.androidApplication()
    }
}
