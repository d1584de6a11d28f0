/*
 * Checks RemoteConfigSource against a FirebaseRemoteConfigClient that reads its remote values from
 * a file in a temporary folder and fetches on a single-thread executor. Each test writes the file,
 * starts fetchConfig with a listener that counts down one of two latches, waits on the latch it
 * expects, and then reads the mapped configs.
 */
package remoteconfig

import config.CoverageConfig
import config.RocketSpeedConfig
import firebase.FirebaseRemoteConfigClient
import mapper.RemoteConfigMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** A remote-config fetch on the client's executor: fetched values win over the defaults, or a failed fetch keeps them. */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigSourceTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val completed = CountDownLatch(1)
    private val failed = CountDownLatch(1)
    /**
     * Completion and failure each have their own latch, so waiting on the wrong one times out
     * instead of passing.
     */
    private val listener = object : FetchListener {
        override fun onFetchCompleted() = completed.countDown()
        override fun onFetchFailed() = failed.countDown()
    }

    private fun sourceWith(remoteValues: String): RemoteConfigSource {
        // The file name is fixed, so this can be called only once per test; TemporaryFolder
        // refuses a file that already exists.
        val file = folder.newFile("remote.json").apply { writeText(remoteValues) }
        val client = FirebaseRemoteConfigClient(RuntimeEnvironment.getApplication(), Executors.newSingleThreadExecutor(), file)
        return RemoteConfigSource(client, RemoteConfigMapper())
    }

    @Test
    fun fetchedValuesReplaceTheDefaults() {
        // The JSON order is latency, download, upload, but RocketSpeedConfig takes enabled,
        // download, upload, latency, which gives (true, 50000, 20000, 20).
        val source = sourceWith(
            """{"rocket_speed_config": {"enabled": true, "maximum_latency_ms": 20,
               "minimum_download_kb": 50000, "minimum_upload_kb": 20000},
               "coverage_tab_coverage_default_zoom": 14}"""
        )
        source.fetchConfig(listener)

        // await returns false after 5 seconds, so a fetch that never ends fails the test instead
        // of hanging it.
        assertTrue(completed.await(5, TimeUnit.SECONDS))
        assertEquals(RocketSpeedConfig(true, 50000L, 20000L, 20L), source.getRocketSpeedConfig())
        // Only the default zoom is fetched, so it moves from 12 to 14 and the other coverage
        // fields keep their defaults.
        assertEquals(CoverageConfig(14, 4, 15, false, 11, 13), source.getCoverageConfig())
    }

    @Test
    fun aFailedFetchKeepsTheDefaults() {
        // Text that is not JSON makes the fetch fail, which counts down the failed latch.
        val source = sourceWith("not json")
        source.fetchConfig(listener)

        assertTrue(failed.await(5, TimeUnit.SECONDS))
        assertEquals(RocketSpeedConfig(false, 300000L, 150000L, 30L), source.getRocketSpeedConfig())
        assertEquals(CoverageConfig(12, 4, 15, false, 11, 13), source.getCoverageConfig())
    }
}
