/*
 * Runs the VIDEO and NEW_VIDEO jobs against the local API and video servers and checks their final
 * results: timing, resolution, server IP, player events and bytes served. A third test stops a
 * playing job and expects a single error and no result. run executes the job on a worker thread
 * while this thread drives the main looper in real time. The callback fills three lists, kept for
 * each test instance, that the assertions then read.
 */
package app.speedtest

import AndroidHost
import app.core.AppContainer
import app.jobs.AbstractTestTask
import app.result.ResultData
import app.results.VideoTestResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.SdkApiServer
import server.VideoServer

/** The two video jobs play the stand-in server's video on loopback, with the settings the SDK API serves. */
@RunWith(RobolectricTestRunner::class)
class VideoJobsTest {

    /**
     * Filled from the worker thread while the whileRunning lambda reads it on this thread, so
     * additions are synchronized on the list.
     */
    private val progress = mutableListOf<ResultData>()
    private val results = mutableListOf<ResultData>()
    private val errors = mutableListOf<String>()

    @Test
    fun videoJobPlaysThePlatformVideo() = SdkApiServer.start().use { VideoServer.start().use { video ->
        run(JobType.VIDEO)
        assertEquals(emptyList<String>(), errors)
        val result = results.single() as VideoTestResult.Full
        // First frame within 5_000 and at least 15_000 of playing, in the result's units.
        assertTrue(result.toString(), result.timeToFirstFrame in 0..5_000 && result.testDuration >= 15_000)
        // The full length of the resource, whatever part of it was played.
        assertEquals(30_000L, result.videoResourceDuration)
        // Either of two renditions may be picked.
        assertTrue(result.videoHeight == 360 || result.videoHeight == 720)
        assertEquals("127.0.0.1", result.ip)
        assertTrue(result.events.contains("\"LOAD_COMPLETED\"") && result.events.contains("\"FIRST_FRAME\""))
        // More than a million bytes served shows the media itself was fetched.
        assertTrue(video.bytesServed.get() > 1_000_000)
        assertTrue(progress.any { (it as VideoTestResult.Progress).videoCurrentPosition > 10_000 })
    } }

    @Test
    fun newVideoJobPlaysTheConfiguredVideo() = SdkApiServer.start().use { VideoServer.start().use { video ->
        run(JobType.NEW_VIDEO)
        assertEquals(emptyList<String>(), errors)
        val result = results.single() as VideoTestResult.Full
        assertEquals("CLOUDFRONT", result.platformTested)
        assertTrue(result.toString(), result.timeToFirstFrame in 0..5_000 && result.initialisationTime >= 20_000)
        assertTrue(result.events.contains("\"TEST_LENGTH_REACHED\""))
        assertEquals("127.0.0.1", result.ip)
        assertTrue(video.bytesServed.get() > 1_000_000)
    } }

    @Test
    fun aVideoJobStoppedWhilePlayingReportsOnce() = SdkApiServer.start().use { VideoServer.start().use {
        // Stops the job only once a progress result has arrived and while it is still executing,
        // so the stop lands during playback; the isExecuting check keeps a stop from firing once
        // the job has ended.
        run(JobType.VIDEO) { job -> if (progress.isNotEmpty() && job.isExecuting) job.stop("video", 1L) }
        // The stop surfaces as the single error "unknown", and neither onResult nor onComplete
        // fires.
        assertEquals(listOf("unknown"), errors)
        assertEquals(emptyList<ResultData>(), results)
    } }

    /**
     * Runs a job as a task does, on a worker thread, while this thread stands in for the host's clock:
     * the main looper's clock follows real time, so the players' timers and durations run. [whileRunning]
     * is what the host does meanwhile.
     */
    private fun run(type: JobType, whileRunning: (AbstractTestTask) -> Unit = {}) {
        val app = RuntimeEnvironment.getApplication()
        AndroidHost.runComponents(app)
        val job = AppContainer.instance.jobFactory().createJob(type, "video")
        job.configRepository = AppContainer.instance.configRepository()
        job.callback = object : AbstractTestTask.Callback {
            override fun onProgress(jobType: String, result: ResultData) { synchronized(progress) { progress.add(result) } }
            // onResult and onComplete both land in results, so results.single() fails if a job
            // reports its result through both.
            override fun onResult(jobType: String, result: ResultData) { results.add(result) }
            override fun onComplete(jobType: String, result: ResultData) { results.add(result) }
            override fun onError(jobType: String, error: String) { errors.add(error) }
        }
        // execute blocks until the job ends, so it runs on a thread of its own.
        val worker = Thread { job.execute(1L, "video", "http://127.0.0.1:8710/data/", false) }.apply { start() }
        // Gives the run a limit of 60_000; on each call the lambda calls whileRunning and then
        // reports whether the worker thread has finished.
        AndroidHost.runInRealTime(60_000) { whileRunning(job); !worker.isAlive }
    }
}
