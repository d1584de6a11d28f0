/*
 * Runs one video playback test by picking a configured video entry with a percentage drawn from a
 * Random seeded with the task id, resolving its URL, and playing it either on the presentation
 * display or on a headless player driven by a shared handler thread. execute then blocks on a
 * one-count latch for up to 1.5 times the configured test length, until onResultReceived,
 * onTestInterrupted or resetTask releases it. The listener callbacks store the latest
 * VideoTestData. A result is built, and ip and host are stored, only when onResultReceived has set
 * dataReceived. stop ends playback.
 */
package app.speedtest

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.RemoteException
import android.os.SystemClock
import app.analytics.PlaybackTracker
import app.config.VideoConfigItem as VideoEntry
import app.core.ServiceLocator
import app.reporting.CrashReporter
import app.player.state.VideoPlayer
import app.resources.ResourceFetcher
import app.results.VideoTestResult
import app.service.DataStore
import app.jobs.AbstractTestTask
import app.util.CommonUtils2
import app.videotest.HeadlessVideoPlayer
import app.videotest.VideoEntryComparator
import app.videotest.VideoResource
import app.videotest.VideoRoutine
import app.videotest.VideoTestData
import app.videotest.VideoTestLogger
import app.videotest.VideoTestResultProcessor
import app.videotest.VideoUrlRunnable
import java.io.IOException
import java.util.Collections
import java.util.Locale
import java.util.Random
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException

class VideoTestJob(
    private val resourceFetcher: ResourceFetcher,
    private val jobDataRepository: DataStore,
    private val resultProcessor: VideoTestResultProcessor,
    private val headlessPlayer: HeadlessVideoPlayer,
    private val crashReporter: CrashReporter,
    jobIdFactory: CommonUtils2
) : AbstractTestTask(jobIdFactory), VideoTestResultProcessor.Listener {

    /**
     * Released by whichever of onResultReceived, onTestInterrupted or resetTask runs first; a
     * CountDownLatch cannot be re-armed, so later countDowns have no effect.
     */
    private val finishLatch = CountDownLatch(ONE)
    private val testName = JobType.NEW_VIDEO.name
    private val defaultName = "unknown"
    /**
     * Latest data pushed by the result processor callbacks, read by execute once the wait ends.
     */
    var testData: VideoTestData? = null
    /**
     * Set true only in onResultReceived and cleared by resetTask, stop and onTestInterrupted, so
     * execute reports a result only for a completed test.
     */
    private var dataReceived = AtomicBoolean(false)

    /** Whether to play on the app's presentation display, when it shows one, instead of headless. */
    var usePresentationPlayer = false

    /**
     * Reports an error under the "unknown" name, then releases the latch so a run blocked in
     * execute stops waiting.
     */
    override fun resetTask(taskName: String, testId: Long) {
        dataReceived.set(false)
        callback?.onError(testName, defaultName)
        super.resetTask(taskName, testId)
        finishLatch.countDown()
    }

    @Throws(IOException::class, RemoteException::class, InterruptedException::class, JSONException::class)
    override fun execute(
        taskId: Long,
        taskName: String,
        dataEndpoint: String,
        isTaskDataEncrypted: Boolean
    ) {
        super.execute(taskId, taskName, dataEndpoint, isTaskDataEncrypted)
        // Routes processor callbacks to this job during the run; it is detached again after the
        // wait.
        resultProcessor.listener = this

        val testConfig = getConfig().measurementConfig.videoConfig
        // Yields 1 to 100, and the same taskId always draws the same percentage because the Random
        // is seeded with it.
        val routinePercentage = 1 + Random(taskId).nextInt(100)

        // Turns the sorted entry probabilities into cumulative upper bounds
        var currentPercentage = 0
        val routines = testConfig.entries.asSequence().sortedWith(VideoEntryComparator()).map {
            it.copy(probability = currentPercentage + it.probability).apply { currentPercentage = probability }
        }.toList()

        var routine: VideoEntry? = null
        // The first cumulative bound at or above the draw wins: probabilities 20, 30, 50 become
        // bounds 20, 50, 100, so a draw of 35 picks the second entry and 20 picks the first. With
        // no entries, the fallback random() throws NoSuchElementException.
        for (route in routines) {
            if (routinePercentage <= route.probability) {
                routine = route
                break
            }
        }
        // Falls back to a random entry when no bound covers the drawn percentage
        val selectedRoutine = routine ?: routines.random()

        // Upper-casing with Locale.US keeps the platform match independent of the device locale.
        val videoRoutine = VideoRoutine.fromString(selectedRoutine.platform.uppercase(Locale.US))

        // YouTube hands the entry to the video data source and plays the fixed test URL. The
        // listed platforms play the entry's own url, and any other platform is reported before its
        // url is still used.
        val videoUrl: String = when (videoRoutine) {
            VideoRoutine.YOUTUBE -> {
                val videoDataSource = resourceFetcher.videoDataSource
                videoDataSource.onVideoConfigItem(selectedRoutine)
                YOUTUBE_MP4_TEST_URL
            }
            VideoRoutine.RALTATIA,
            VideoRoutine.FACEBOOK,
            VideoRoutine.NETFLIX,
            VideoRoutine.CLOUDFRONT,
            VideoRoutine.CLOUDFLARE,
            VideoRoutine.GOOGLECLOUD,
            VideoRoutine.AKAMAI -> selectedRoutine.url
            else -> {
                resourceFetcher.crashReporter
                    .reportMessage("Try to get unknown video routine resource - $selectedRoutine")
                selectedRoutine.url
            }
        }

        // The same configured length also sets the wait timeout below.
        val videoResource = VideoResource(videoUrl, testConfig.testLengthMs, videoRoutine)

        val instance = ServiceLocator.instance
        // Plays on the presentation display when available, otherwise on a headless player
        if (usePresentationPlayer && instance.getDisplayComponent().getDisplayManager() != null) {
            val displayManager = instance.getDisplayComponent().getDisplayManager()
            // The listener is set before startTest so results from the presentation player reach
            // the processor.
            displayManager?.setListener(resultProcessor)
            displayManager?.startTest(videoResource)
        } else {
            // A thread may prepare its Looper only once, so prepare runs only when the current
            // thread has none yet.
            val looper = Looper.myLooper() ?: run {
                Looper.prepare()
                Looper.myLooper()
            }
            if (looper == null) {
                crashReporter.reportMessage("[$taskName:$taskId] Prepared looper is null")
                resetTask(taskName, taskId)
                return
            }

            // The thread is kept on headlessPlayer and reused across runs; it is created and
            // started only when absent, and its looper backs the player's Handler.
            var handlerThread = headlessPlayer.handlerThread
            if (handlerThread == null) {
                handlerThread = HandlerThread("headless-player-thread")
                handlerThread.start()
                headlessPlayer.handlerThread = handlerThread
            }
            val playerLooper = handlerThread.looper

            val playerFactory = headlessPlayer.playerFactory
            val videoPlayer = VideoPlayer(
                playerFactory.context,
                playerFactory.eventListenerFactory,
                PlaybackTracker(),
                Handler(playerLooper),
                playerFactory.dnsResolver,
                playerFactory.executor,
                playerFactory.dateTimeRepository,
                playerFactory.jobIdFactory
            )
            videoPlayer.listener = headlessPlayer
            videoPlayer.videoResource = videoResource
            videoPlayer.playbackStats.reset()
            VideoTestLogger.log(videoPlayer, "NEW VIDEO TEST START")
            videoPlayer.startTime = SystemClock.elapsedRealtime()
            VideoTestLogger.log(videoPlayer, "START_INITIALISATION")
            // initialise must produce mediaSource and exoPlayer; otherwise the checks below throw
            // IllegalStateException out of execute.
            videoPlayer.initialise(videoResource)
            VideoTestLogger.log(videoPlayer, "END_INITIALISATION")
            headlessPlayer.videoPlayer = videoPlayer
            videoPlayer.listener = headlessPlayer

            val mediaSource = videoPlayer.mediaSource
                ?: throw IllegalStateException("Video player media source must be initialised before playing")
            val exoPlayer = videoPlayer.exoPlayer
                ?: throw IllegalStateException("Video player must be initialised before playing")
            exoPlayer.y()
            exoPlayer.y()
            // Passing true resets the playback position to the start of the single source.
            exoPlayer.setMediaSources(Collections.singletonList(mediaSource), true)
            exoPlayer.prepare()

            // The URL is processed on the player's executor by VideoUrlRunnable; a missing url is
            // reported to the listener as a player error instead.
            val resourceUrl = videoPlayer.videoResource?.url
            if (resourceUrl == null) {
                videoPlayer.listener?.onPlayerError(IllegalStateException("Video resource is null"))
            } else {
                videoPlayer.executor.execute(VideoUrlRunnable(videoPlayer, resourceUrl))
            }
            // readyTime is taken after prepare and before playback is requested.
            videoPlayer.readyTime = SystemClock.elapsedRealtime()
            VideoTestLogger.log(videoPlayer, "PLAYER_READY")
            exoPlayer.setPlayWhenReady(true)
            videoPlayer.listener?.onPlayerReady()
        }

        // For a 20000 ms test the wait is 30000 ms. The await result is ignored; dataReceived
        // alone decides the outcome.
        val taskTimeout = (testConfig.testLengthMs.toDouble() * VIDEO_TIMEOUT_RATIO).toLong()
        finishLatch.await(taskTimeout, TimeUnit.MILLISECONDS)

        // Listeners are detached after the wait so late callbacks no longer reach this job.
        super.finishTask(taskName, taskId)
        resultProcessor.listener = null
        instance.getDisplayComponent().getDisplayManager()?.setListener(null)

        val testResult = testData
        // A timeout or interruption leaves dataReceived false, so resetTask reports an error and
        // no result is sent.
        if (testResult == null || dataReceived.get().not()) {
            resetTask(getTaskName(), taskId)
            return
        }

        // Only timestamp, timings, events, platform, host, ip and duration come from the test
        // data; every other field holds -1, an empty string, "-" or false.
        val bestResult = VideoTestResult.Full(
            getJobId(),
            taskId,
            getTaskName(),
            JobType.NEW_VIDEO.name,
            this.dataEndpoint,
            testResult.timestamp,
            testResult.initialisationTime,
            testResult.bufferingTime,
            -1L,
            -1L,
            -1L,
            -1L,
            testResult.events,
            "",
            testResult.platform.getPlatformName(),
            "",
            "",
            -1L,
            false,
            "",
            false,
            testResult.host,
            testResult.ipAddress,
            testResult.testDuration,
            -1L,
            "-",
            -1,
            -1,
            "",
            -1,
            -1,
            -1.0,
            -1.0,
            -1.0,
            -1,
            -1,
            -1,
            "",
            -1,
            -1L,
            ""
        )
        // Ip and host are stored against the task id before the result callback fires.
        jobDataRepository.putIp(testResult.ipAddress, taskId)
        jobDataRepository.putHost(testResult.host, taskId)
        callback?.onResult(testName, bestResult)
    }

    override fun stop(testType: String, subTestId: Long) {
        super.stop(testType, subTestId)

        dataReceived.set(false)
        val instance = ServiceLocator.instance
        // The presentation path stops its player. The headless path logs an interrupt, notifies
        // the listener and passes the player's current data to onTestEnded.
        if (usePresentationPlayer && instance.getDisplayComponent().getDisplayManager() != null) {
            instance.getDisplayComponent().getDisplayManager()?.stopPresentationPlayer()
        } else {
            val videoPlayer = headlessPlayer.videoPlayer
            if (videoPlayer != null) {
                VideoTestLogger.log(videoPlayer, "INTENTIONAL_INTERRUPT")
                videoPlayer.listener?.onIntentionalInterrupt()
                val videoTestData = videoPlayer.buildTestData()
                videoPlayer.listener?.onTestEnded(videoTestData)
            }
        }
    }

    /**
     * The flag is set before the countdown, so execute sees it once await returns.
     */
    override fun onResultReceived(videoTestData: VideoTestData) {
        dataReceived.set(true)
        testData = videoTestData
        finishLatch.countDown()
    }

    /**
     * Progress updates only replace the data; the flag and the latch are left alone.
     */
    override fun onTestDataUpdated(videoTestData: VideoTestData) {
        testData = videoTestData
    }

    /**
     * Clearing the flag makes execute reset the task rather than report the partial data it keeps
     * here.
     */
    override fun onTestInterrupted(videoTestData: VideoTestData) {
        dataReceived.set(false)
        testData = videoTestData
        finishLatch.countDown()
    }

    companion object {
        private const val YOUTUBE_MP4_TEST_URL = "https://video-cdn.example/video/360_clipped.mp4"
        /**
         * Multiplies the configured test length to give the wait timeout in execute.
         */
        private const val VIDEO_TIMEOUT_RATIO = 1.5
        private const val ONE = 1
    }

    /**
     * Reports the NEW_VIDEO job type name.
     */
    override fun getTypeName(): String = testName
}
