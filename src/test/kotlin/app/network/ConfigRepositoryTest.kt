/*
 * Feeds the served config JSON through the config applier and checks that the repository holds it.
 * A new ConfigRepository on the same locator must then read the same app config, with the tasks
 * config_update and speed in that order. Three bad bodies must each be refused: an empty one, one
 * with empty content, and one with "tasks" renamed. Each refusal clears the stored config, resets
 * the "back" timestamp to -1 and is reported. A stored value that no longer parses is removed when
 * a repository is built.
 */
package app.network

import app.core.TestLocator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.SdkApiServer

/** The SDK config as the API serves it: applied, stored, read back after a restart, or refused. */
@RunWith(RobolectricTestRunner::class)
class ConfigRepositoryTest {
    private val locator = TestLocator(RuntimeEnvironment.getApplication())
    private val servedConfig = SdkApiServer::class.java.getResourceAsStream("sdk-config.json")!!.readBytes().decodeToString()

    @Test
    fun aServedConfigIsStoredAndReadBackByTheNextStart() {
        locator.configApplier.applyConfig(servedConfig)
        val stored = locator.configRepository()
        assertTrue(stored.hasConfig())

        // Built on the same locator's stores, it sees only what the first repository stored, as
        // the next app start would.
        val restarted = ConfigRepository(locator)
        assertEquals(stored.getAppConfig().toString(), restarted.getAppConfig().toString())
        assertEquals(listOf("config_update", "speed"), restarted.getConfigBody().tasks.map { it.name })
    }

    @Test
    fun aBadOrEmptyBodyIsRefusedAndTheBacklogReset() {
        val repository = locator.configRepository()
        // Seeds a timestamp, so its reset to -1 shows after each refusal.
        repository.putTimestamp("back", 1000)
        for (body in listOf("", "{\"content\":{}}", servedConfig.replace("\"tasks\"", "\"no_tasks\""))) {
            locator.configApplier.applyConfig(body)
            assertFalse(repository.hasConfig())
            assertEquals(-1, repository.getTimestamp("back"))
        }
        // One report for each refused body, three in all.
        assertEquals(3, locator.reported.size)
    }

    @Test
    fun aStoredConfigThatNoLongerReadsIsDropped() {
        // An unparsable value under the key the stored config is read from.
        locator.keyValueRepository().put("sdk_config_json-back", "not json")
        val repository = ConfigRepository(locator)
        assertFalse(repository.hasConfig())
        assertEquals(null, locator.keyValueRepository().getString("sdk_config_json-back", null))
    }
}
