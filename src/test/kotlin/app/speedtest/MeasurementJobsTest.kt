package app.speedtest

import AndroidHost
import app.core.AppContainer
import app.jobs.AbstractTestTask
import app.result.ResultData
import app.results.DownloadSpeedResult
import app.results.IcmpResult
import app.results.LatencyResult
import app.results.PublicIpResult
import app.results.UploadSpeedResult
import app.results.TracerouteProgressResult
import app.results.UdpResult
import app.speedtest.engine.PingStatus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.SdkApiServer
import server.SpeedTestServer
import server.UdpEchoServer

/** The measurement jobs as the SDK builds them, run with its served config against the stand-in servers. */
@RunWith(RobolectricTestRunner::class)
class MeasurementJobsTest {

    @Test
    fun downloadAndUploadMoveBytesAtAMeasuredSpeed() = withServers { speedServer, _ ->
        val download = run(JobType.DOWNLOAD_SPEED) as DownloadSpeedResult
        assertTrue(download.toString(), download.size > 0 && download.speed > 0 && download.time!! > 0)
        val upload = run(JobType.UPLOAD_SPEED) as UploadSpeedResult
        assertTrue(upload.toString(), upload.size > 0 && upload.speedBuff > 0 && speedServer.uploadedBytes > 0)
    }

    @Test
    fun latencyPingsTheServersEveryTime() = withServers { _, _ ->
        val latency = run(JobType.LATENCY) as LatencyResult
        assertEquals(10, latency.nr)
        assertTrue(latency.toString(), latency.success == 1f && latency.min!! >= 0 && latency.max!! < 2000)
    }

    @Test
    fun theUdpTestGetsItsPacketsEchoed() = withServers { _, echoServer ->
        val udp = run(JobType.SERVICE_STATE) as UdpResult
        assertEquals(listOf(50, 50, 50), listOf(udp.packetsSent, udp.packetsReceived, echoServer.echoed))
    }

    @Test
    fun thePublicIpIsTheAddressTheLookupSaw() = withServers { _, _ ->
        assertEquals("127.0.0.1", (run(JobType.PUBLIC_IP) as PublicIpResult).publicIp)
    }

    @Test
    fun icmpAndTraceroutePingTheConfiguredServerWithThisMachinesPing() = withServers { _, _ ->
        val icmp = run(JobType.THROUGHPUT_ICMP) as IcmpResult
        assertEquals(listOf(PingStatus.COMPLETED.value, 5, 0), listOf(icmp.testStatus, icmp.packetsSent, icmp.packetsLost))
        assertTrue(icmp.toString(), icmp.minLatency!! > 0 && icmp.minLatency!! <= icmp.maxLatency!! && icmp.maxLatency!! < 1000)
        assertEquals(PingStatus.COMPLETED.value, icmp.tracerouteTestStatus)
        assertTrue(icmp.toString(), icmp.tracerouteNodeInfo!!.contains(""""ip_address":"127.0.0.1""""))
        // The UDP test keeps its server for the task's later jobs: the traceroute goes there.
        run(JobType.SERVICE_STATE)
        val trace = run(JobType.TRACEROUTE) as TracerouteProgressResult
        assertTrue(trace.toString(), trace.hopResult!!.contains("""{"hop_number":1,"ip_address":"127.0.0.1","packet_count":3}"""))
    }

}

/**
 * The ICMP job with a ping timeout that its pings can't meet. A class of its own: the SDK keeps the
 * config it was served for the tests that follow in the same class.
 */
@RunWith(RobolectricTestRunner::class)
class PingTimeoutTest {
    @Test
    fun aTracerouteRunsItsCourseAfterThePingTimedOut() {
        val config = JSONObject(String(SdkApiServer::class.java.getResourceAsStream("sdk-config.json")!!.readBytes()))
        config.getJSONObject("content").getJSONObject("config").getJSONObject("icmp_test").put("timeout_ms", 0)
        withServers(SdkApiServer(SdkApiServer.PORT, config.toString().toByteArray())) { _, _ ->
            val icmp = run(JobType.THROUGHPUT_ICMP) as IcmpResult
            assertEquals(listOf(PingStatus.TIMEOUT.value, PingStatus.COMPLETED.value), listOf(icmp.testStatus, icmp.tracerouteTestStatus))
        }
    }
}

/** With the stand-in servers up, the SDK started, and the host's clock moving with real time. */
private fun withServers(
    apiServer: SdkApiServer = SdkApiServer.start(),
    block: (SpeedTestServer, UdpEchoServer) -> Unit
) = apiServer.use {
    SpeedTestServer.start().use { speed ->
        UdpEchoServer.start().use { echo ->
            AndroidHost.runComponents(RuntimeEnvironment.getApplication())
            AndroidHost.withRealTimeClock { block(speed, echo) }
        }
    }
}

/** Runs a job as the SDK builds it; gives what it completed with. */
internal fun run(type: JobType): ResultData {
    val job = AppContainer.instance.jobFactory().createJob(type, "speed")
    job.configRepository = AppContainer.instance.configRepository()
    var outcome: Any? = null
    job.callback = object : AbstractTestTask.Callback {
        override fun onProgress(jobType: String, result: ResultData) {}
        override fun onResult(jobType: String, result: ResultData) {}
        override fun onComplete(jobType: String, result: ResultData) { outcome = result }
        override fun onError(jobType: String, error: String) { outcome = error }
    }
    job.execute(1L, "speed", "http://127.0.0.1:8710/data/", false)
    return outcome as? ResultData ?: throw AssertionError("$type: $outcome")
}
