/*
 * Runs TTQoSExoPlayer against a local VideoServer and reads the metrics it exposes as strings and
 * counts. The play helper starts the test, then runs the host in real time until the status
 * callback fires, so every assertion reads a finished player. The cases are an HLS playlist played
 * to completion, a missing URL ending in a read error, and an inline DASH manifest that plays
 * beside a malformed one that fails.
 */
package com.raltatia.sdk.framework

import AndroidHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.VideoServer

/** The QoS player plays the stand-in server's video and measures what it loaded. */
@RunWith(RobolectricTestRunner::class)
class TTQoSExoPlayerTest {

    @Test
    fun playsTheServersHlsVideo() = VideoServer(VideoServer.PORT, durationSeconds = 8).use { server ->
        val tuning = TTQoSExoplayerConfig(minDurationForQualityIncreaseMs = 10_000, maxDurationForQualityDecreaseMs = 25_000,
            minDurationToRetainAfterDiscardMs = 25_000, bandwidthFraction = 0.7f, bandwidthOverride = 2,
            initialBitrateEstimateWifi = 3_000_000)
        // Only this case passes custom tuning through the config; the other cases use the config
        // defaults.
        val (player, status) = play("${server.baseUrl}/qos.m3u8", TTQoSVideoConfig(isHLS = true, exoplayerConfig = tuning))
        assertEquals(TTQoSTestStatusEnum.COMPLETED.value, status)
        assertEquals(2, player.mediaSegmentCount)
        // The regex expects exactly one server entry, with both of its addresses being the
        // loopback IP.
        assertTrue(player.videoServers, player.videoServers.matches(Regex("\\[\\[\\d+,127.0.0.1,127.0.0.1]]")))
        assertEquals("[]", player.streamErrors)
        assertTrue(player.initialEstimatedLinkSpeed > 0)
        assertEquals(0, player.qualityDowngradeCount)
        // One format played 8 s, from two segments of 500,000 bytes.
        assertTrue(player.videoCodeSegments, player.videoCodeSegments.matches(Regex("\\[\\[\\d+,0,8000,.*,2,1000000,\\d+]]")))
    }

    @Test
    fun missingVideoEndsInStreamError() = VideoServer(VideoServer.PORT).use { server ->
        val (player, status) = play("${server.baseUrl}/missing", TTQoSVideoConfig(isHLS = true))
        assertEquals(TTQoSTestStatusEnum.READ_EXCEPTION.value, status)
        assertTrue(player.streamErrors, player.streamErrors.matches(Regex("\\[\\[\\d+,IO_ERROR]]")))
        // The segment count reads -1, not 0, when nothing loaded.
        assertEquals(-1, player.mediaSegmentCount)
    }

    @Test
    fun inlineDashManifestPlaysItsMediaAndAMalformedOneEndsAtOnce() = VideoServer(VideoServer.PORT, durationSeconds = 4).use { server ->
        val manifest = """<?xml version="1.0"?><MPD mediaPresentationDuration="PT4S"><Period><AdaptationSet>
            <Representation id="720" bandwidth="1000000" width="1280" height="720" codecs="avc1.4D401F">
            <BaseURL>${server.baseUrl}/qos-720.mp4</BaseURL></Representation></AdaptationSet></Period></MPD>"""
        // The manifest's own XML goes where a URL went in the other tests.
        val (player, status) = play(manifest, TTQoSVideoConfig())
        assertEquals(TTQoSTestStatusEnum.COMPLETED.value, status)
        assertEquals(1, player.mediaSegmentCount)
        // The entry carries the manifest's bandwidth, width, height and codec, a 4000 ms span and
        // one segment.
        assertTrue(player.videoCodeSegments, player.videoCodeSegments.matches(Regex("\\[\\[\\d+,0,4000,1000000,1280,720,-1,avc1.4D401F,1,\\d+,-?\\d+]]")))
        val (_, malformed) = play("""<?xml version="1.0"?><html/>""", TTQoSVideoConfig())
        assertEquals(TTQoSTestStatusEnum.MEDIA_INVALID_STATE.value, malformed)
    }

    private fun play(manifestOrUrl: String, config: TTQoSVideoConfig): Pair<TTQoSExoPlayer, Int> {
        var status: Int? = null
        val player = TTQoSExoPlayer(RuntimeEnvironment.getApplication(), manifestOrUrl, config) { status = it }
        player.startVideoTest()
        // Thirty seconds bounds the wait; if the status is still null after that, the !! below
        // throws.
        AndroidHost.runInRealTime(30_000) { status != null }
        return player to status!!
    }
}
