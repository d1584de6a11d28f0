/*
 * Checks that the download, upload and packet-test config mappers turn a list into a JSON array
 * and back unchanged. It also checks that absent optional keys take their defaults, and that one
 * bad element makes deserialize give an empty list while the fault goes to the crash reporter.
 * Each mapper gets a crash reporter that records every throwable it receives into a list, which
 * the last test reads.
 */
package app.config.mapper

import app.config.DownloadConfig
import app.config.PacketTestConfig
import app.config.TestSettings
import app.qos.TTQoSTestSize
import app.reporting.CrashReporter
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TestConfigMappersTest {
    /**
     * Filled by both report and reportException, so a test can tell whether a mapper reported a
     * fault whichever of the two it used.
     */
    private val reported = mutableListOf<Throwable>()
    private val crashReporter = object : CrashReporter {
        override fun initialise(appKey: String) = Unit
        override fun report(throwable: Throwable, message: String) { reported.add(throwable) }
        override fun reportException(throwable: Throwable) { reported.add(throwable) }
        override fun reportMessage(message: String) = Unit
        override fun log(message: String) = Unit
    }

    @Test
    fun downloadConfigsRoundTripThroughTheBundleArray() {
        val mapper = DownloadConfigMapper(crashReporter)
        val configs = listOf(DownloadConfig("http://a/", 1000, 50, TTQoSTestSize.LARGE_TEST))
        // The round trip holds only if deserialize rebuilds every field that serialize wrote,
        // including the test size enum.
        assertEquals(configs, mapper.deserialize(mapper.serialize(configs)))
    }

    @Test
    fun uploadSettingsRoundTripThroughTheBundleArray() {
        val mapper = UploadConfigMapper(crashReporter)
        val settings = listOf(TestSettings("http://u/", "POST", 2000, 9, 100, TTQoSTestSize.TEN_TEN))
        assertEquals(settings, mapper.deserialize(mapper.serialize(settings)))
    }

    @Test
    fun packetTestConfigsRoundTripThroughTheBundleArray() {
        val mapper = PacketTestConfigMapper(crashReporter)
        val configs = listOf(PacketTestConfig(2, 5000, 100, 28, 64, 6000, 500, "udp", "127.0.0.1"))
        assertEquals(configs, mapper.deserialize(mapper.serialize(configs)))
    }

    @Test
    fun missingOptionalKeysTakeTheirDefaults() {
        // Only url and test_size are given: the expected list shows the two missing numbers
        // defaulting to 25000 and 0, and test_size 0 mapping to MICRO_TEST.
        val json = JSONArray().put(JSONObject().put("url", "http://a/").put("test_size", 0))
        assertEquals(
            listOf(DownloadConfig("http://a/", 25000, 0, TTQoSTestSize.MICRO_TEST)),
            DownloadConfigMapper(crashReporter).deserialize(json)
        )
    }

    @Test
    fun oneMalformedElementEmptiesTheListAndIsReported() {
        // The first element is valid, but the second's test_size of 99 fails to map.
        val json = JSONArray()
            .put(JSONObject().put("url", "http://a/").put("http_method", "GET").put("url_suffix_range", 1).put("test_size", 1))
            .put(JSONObject().put("url", "http://b/").put("http_method", "GET").put("url_suffix_range", 1).put("test_size", 99))
        // The result is empty, not a list holding the valid first element: one failure drops the
        // whole array.
        assertEquals(emptyList<TestSettings>(), UploadConfigMapper(crashReporter).deserialize(json))
        // The failure reaches the crash reporter instead of escaping deserialize.
        assertTrue(reported.isNotEmpty())
    }
}
