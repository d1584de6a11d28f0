package app.speedtest

import AndroidHost
import app.core.AppContainer
import app.jobs.AbstractTestTask
import app.result.ResultData
import app.results.DownloadSpeedResult
import app.results.LatencyResult
import app.results.PublicIpResult
import app.results.SpeedTestResult
import app.results.UdpResult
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
        val upload = run(JobType.UPLOAD_SPEED) as SpeedTestResult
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

    /** With the stand-in servers up, the SDK started, and the host's clock moving with real time. */
    private fun withServers(block: (SpeedTestServer, UdpEchoServer) -> Unit) = SdkApiServer.start().use {
        SpeedTestServer.start().use { speed ->
            UdpEchoServer.start().use { echo ->
                AndroidHost.runComponents(RuntimeEnvironment.getApplication())
                AndroidHost.followingRealTime { block(speed, echo) }
            }
        }
    }

    /** Runs a job as the SDK builds it; gives what it completed with. */
    private fun run(type: JobType): ResultData {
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
}
