// The QoS video test's start: the caller's part, which the framework SDK would do. It creates
// TTQoSExoPlayer with the video stand-in server's HLS playlist and a config, starts the test and
// prints the measurement when the listener hears that the test ended. Robolectric stands in for
// Android (exec@start -Drun=com.raltatia.sdk.framework.StartQoSVideo runs this class with JUnit's
// runner); the main looper runs on real time, so the video plays as long as it lasts.
package com.raltatia.sdk.framework

import AndroidHost
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.VideoServer

@RunWith(RobolectricTestRunner::class)
class StartQoSVideo {
    @Test
    fun start() = VideoServer(VideoServer.PORT, durationSeconds = 8).use { server ->
        var ended = false
        lateinit var player: TTQoSExoPlayer
        player = TTQoSExoPlayer(RuntimeEnvironment.getApplication(), "${server.baseUrl}/qos.m3u8",
            TTQoSVideoConfig(isHLS = true)) { status ->
            println("QoS video test ended: ${TTQoSTestStatusEnum.entries.first { it.value == status }}")
            println("video servers ${player.videoServers}, media segments ${player.mediaSegmentCount}, " +
                "stream errors ${player.streamErrorCount} ${player.streamErrors}, " +
                "initial link speed ${player.initialEstimatedLinkSpeed} kbit/s, quality downgrades ${player.qualityDowngradeCount}")
            ended = true
        }
        player.startVideoTest()
        AndroidHost.runInRealTime(60_000) { ended }
        check(ended) { "The QoS video test did not end" }
    }
}
