/*
 * Runs one upload throughput measurement as a job task and reports it as an UploadSpeedResult.
 * execute seeds an UploadResult with stored latency samples and configures an UploadTest with its
 * monitors. It then picks a server and a matching upload provider, starts the upload worker
 * threads and blocks on a latch until the test calls onFinished or onError. The listener callbacks
 * turn intermediate results into progress reports through createResult. Once the latch opens, the
 * final result is built, the server host and IP are stored for the task when none exist, and the
 * job callback gets either completion or an error.
 */
package app.speedtest

import android.app.Application
import android.content.Context
import android.os.RemoteException
import android.os.SystemClock
import android.text.TextUtils
import app.connection.ConnectionSwitcher
import app.reporting.CrashReporter
import app.json.EventRecorder as DefaultEventRecorder
import app.jobs.AbstractTestTask
import app.mapper.Mapper
import app.service.DataStore
import app.service.NetworkMonitor
import app.network.HttpUtils
import app.results.LatencyResultItem
import app.results.UploadSpeedResult
import app.server.ServerInfo
import app.appcompat.TelephonyInfoProvider
import app.throughput.UploadProvider
import app.throughput.UploadResult
import app.throughput.UploadServerSelector
import app.throughput.UploadTestBase
import app.time.DateTimeRepository
import app.upload.LatencyItemMapper
import app.uploader.AkamaiHttpUploadProvider
import app.uploader.AkamaiHttpsUploadProvider
import app.uploader.CloudflareHttpUploadProvider
import app.uploader.CloudflareHttpsUploadProvider
import app.uploader.CloudfrontHttpUploadProvider
import app.uploader.CloudfrontHttpsUploadProvider
import app.uploader.UploadCompletionCallback
import app.uploader.UploadConnectionListener
import app.uploader.UploadTask
import app.uploader.UploadTest
import app.uploader.UploadTrafficListener
import app.util.CommonUtils2
import app.connection.ConnectionSwitcherFactory
import app.test.TestFactory as ServiceDependencies
import java.io.IOException
import java.util.concurrent.BrokenBarrierException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.CyclicBarrier
import org.json.JSONException
import app.monitor.SpeedTestConfigMapper

/**
 * Serves as both the job and the listener of the UploadTest it creates, so the test's progress,
 * error and finish callbacks arrive here; createResult and the callbacks rely on state that
 * execute sets up.
 */
internal class UploadSpeedJob(
    context: Application,
    private val testFactory: ServiceDependencies,
    private val speedTestConfigMapper: SpeedTestConfigMapper,
    latencyResultItemMapper: LatencyItemMapper,
    private val sharedJobDataRepository: DataStore,
    private val telephonyFactory: TelephonyInfoProvider,
    private val networkStateRepository: NetworkMonitor,
    private val dateTimeRepository: DateTimeRepository,
    private val connectionSwitcherFactory: ConnectionSwitcherFactory,
    private val crashReporter: CrashReporter,
    jobIdFactory: CommonUtils2
) :
    AbstractTestTask(jobIdFactory),
    UploadTestBase.Listener,
    UploadTest.Listener {
    /**
     * Set in execute; while it is still null, createResult reports -1 as the connection id.
     */
    private var connectionSwitcher: ConnectionSwitcher? = null
    /**
     * The same UploadResult instance is handed to the test and read again after the latch opens to
     * build the final report.
     */
    private var uploadResult: UploadResult? = null
    /**
     * Kept so its listener can be cleared once the run ends.
     */
    private var uploadTest: UploadTest? = null
    private val context: Context = context
    private val latencyResultItemMapper: Mapper<UploadResult.Sample, LatencyResultItem> = latencyResultItemMapper
    /**
     * Count of one, so whichever of onError or onFinished fires first opens it and later
     * countDowns do nothing; it is never recreated, so a second execute on the same instance would
     * not wait.
     */
    private val testCompleteLatch: CountDownLatch = CountDownLatch(1)
    private val testTypeName: String = JobType.UPLOAD_SPEED.name

    @Throws(RemoteException::class, IOException::class, InterruptedException::class, JSONException::class)
    override fun execute(id: Long, taskName: String, dataEndpoint: String, isManualExecution: Boolean) {
        // Base-class setup runs before anything below reads taskId or the config.
        super.execute(id, taskName, dataEndpoint, isManualExecution)
        val speedTestConfig = speedTestConfigMapper.map(getConfig().measurementConfig.speedTestConfig)
        connectionSwitcher = ConnectionSwitcher(
            connectionSwitcherFactory.networkMonitor,
            connectionSwitcherFactory.telephonyInfoProvider
        )
        val connectionCount = networkStateRepository.getActiveNetworkType()
        val networkType = telephonyFactory.findDefaultPhoneState().getNetworkType()
        // Stored latency entries for this task become samples; with no entries the result starts
        // with an empty list, which the server selector later receives.
        val latencySamples = sharedJobDataRepository.getEntries(taskId)
            ?.map { latencyResultItemMapper.mapFrom(it) }
            ?: emptyList()
        val result = UploadResult(latencySamples, connectionCount, networkType)
        uploadResult = result
        val backgroundConfig = getConfig().measurementConfig.backgroundConfig
        // Manual runs pick their duration by connection type, scheduled runs use the default one
        val testDuration = if (isManualExecution) {
            // A connectionType() of 1 selects uploadDurationManualWifi; any other value uses
            // uploadDurationManual.
            if (testFactory.connectionStateProvider.connectionType() == 1) speedTestConfig.uploadDurationManualWifi
            else speedTestConfig.uploadDurationManual
        } else {
            speedTestConfig.uploadDuration
        }
        // This job is passed as the last constructor argument and is also assigned to
        // test.listener right after construction.
        val test = UploadTest(
            testDuration,
            speedTestConfig.uploadThreadCount,
            speedTestConfig,
            testFactory.serverSelectorDependencies,
            DefaultEventRecorder(),
            testFactory.connectionMonitor,
            testFactory.trafficMonitorFactory.create(
                testFactory.telephonyManager,
                backgroundConfig.trafficMonitorEnabled,
                backgroundConfig.trafficMonitorType
            ),
            speedTestConfig.uploadPayloadSize,
            speedTestConfig.uploadChunkSize,
            speedTestConfig.uploadSamplingInterval,
            speedTestConfig.uploadMaxSamples,
            this
        )
        uploadTest = test
        test.listener = this

        val eventRecorder = test.eventRecorder
        val connectionMonitor = test.connectionMonitor
        if (connectionMonitor != null) {
            // Listeners are attached before the monitors start below, so events from the moment
            // monitoring begins have a handler.
            connectionMonitor.listener = UploadConnectionListener(test, eventRecorder)
        }
        val trafficMonitor = test.trafficMonitor
        if (trafficMonitor != null) {
            trafficMonitor.listener = UploadTrafficListener(test, eventRecorder)
        }
        // The start time is set and the recorder cleared before the START event, so that event
        // belongs to this run only.
        test.startTime = SystemClock.elapsedRealtime()
        eventRecorder.reset()
        test.recordEvent("START", null)
        if (connectionMonitor != null) {
            connectionMonitor.initialise()
            connectionMonitor.startMonitoring()
        }
        if (trafficMonitor != null) {
            trafficMonitor.reset()
            trafficMonitor.startMonitoring(context)
        }
        val testType = UploadTestBase.TestType.UPLOAD
        // prepare gets the shared result, so the worker threads and this job read and write the
        // same UploadResult.
        test.prepare(testType, result)
        // One party per upload thread, the caller and the optional data traffic thread
        test.threadBarrier = CyclicBarrier(test.threadCount + 1 + if (test.usesOsTraffic()) 1 else 0)

        val selectorDependencies = test.serverSelectorDependencies
        val serverSelector = UploadServerSelector(
            selectorDependencies.context,
            selectorDependencies.telephonyManager,
            selectorDependencies.deviceInfoProvider,
            test.speedTestConfig,
            test.result.latencySamples,
            selectorDependencies.sdkVersion
        )
        val serverNames = serverSelector.serverNames
        serverSelector.selectedServerName = serverSelector.selectServerName(serverNames)
        // A random listed name replaces the invalid marker, or the empty-list marker when there
        // are no names; that marker is non-empty, so it reaches the default provider branch below.
        if (serverSelector.selectedServerName == "invalid-server-name") {
            serverSelector.selectedServerName = if (serverNames.isEmpty()) {
                "server-list-empty-error"
            } else {
                serverNames[serverSelector.random.nextInt(serverNames.size)]
            }
        }
        val uploadUrl = serverSelector.buildUploadUrl(serverSelector.selectedServerName, testType)
        val serverName = serverSelector.selectedServerName
        val server = ServerInfo(serverName, uploadUrl)
        val isHttps = uploadUrl.startsWith("https://")
        // Chosen by server-name prefix and URL scheme: three prefixes get their own HTTP or HTTPS
        // provider, any other non-empty name reuses the second prefix's pair, and only an empty
        // name yields null.
        val provider: UploadProvider? = if (!TextUtils.isEmpty(serverName)) {
            if (serverName.startsWith("akamai")) {
                val timeResponse = HttpUtils.httpGet("https://time.akamai.com")
                // Falls back to the device clock in seconds when the server time can't be read
                val serverTime = (try {
                    timeResponse?.toLong()
                } catch (e: NumberFormatException) {
                    null
                }) ?: (System.currentTimeMillis() / 1000L)
                if (isHttps) {
                    AkamaiHttpsUploadProvider(server, serverTime)
                } else {
                    AkamaiHttpUploadProvider(server, serverTime)
                }
            } else if (serverName.startsWith("cloudflare")) {
                if (isHttps) {
                    CloudflareHttpsUploadProvider(server)
                } else {
                    CloudflareHttpUploadProvider(server)
                }
            } else if (serverName.startsWith("cloudfront")) {
                if (isHttps) {
                    CloudfrontHttpsUploadProvider(server)
                } else {
                    CloudfrontHttpUploadProvider(server)
                }
            } else if (isHttps) {
                CloudflareHttpsUploadProvider(server)
            } else {
                CloudflareHttpUploadProvider(server)
            }
        } else {
            null
        }
        test.uploadProvider = provider
        if (provider != null) {
            // The CDN name is recorded before any thread starts, so progress reports already carry
            // it.
            result.uploadCdnName = provider.cdnName()
            test.uploadProvider!!.setUp()
            // trafficType decides which counters createResult reads later: OS traffic counters
            // when usesOsTraffic() is true, buffer counters otherwise.
            test.result.trafficType = if (test.usesOsTraffic()) {
                UploadResult.Traffic.OS_TRAFFIC
            } else {
                UploadResult.Traffic.SENT_TO_BUFFER_OR_REC_FROM_BUFFER
            }
            // Each thread gets its own UploadTask sharing the test, provider and result.
            for (i in 0 until test.threadCount) {
                val uploadTask = UploadTask(test, test.uploadProvider, test.result)
                val threadName = "UPLOAD-THREAD-$i"
                val thread = Thread(uploadTask)
                thread.name = threadName
                // Registration holds the test's monitor, so it cannot interleave with other code
                // synchronized on the same test.
                synchronized(test) {
                    test.threads.add(thread)
                }
                thread.start()
            }
            if (test.usesOsTraffic()) {
                test.startThread(test.dataTrafficRunnable, "UPLOAD-DATATRAFFIC-THREAD")
            }
            try {
                // This thread is the extra barrier party, so scheduleCompletion runs only once
                // every worker arrives, or after an interrupt or broken barrier, both of which are
                // ignored.
                test.threadBarrier.await()
            } catch (e: InterruptedException) {
                // Ignored, the test goes on
            } catch (e: BrokenBarrierException) {
                // Ignored, the test goes on
            }
            UploadTestBase.scheduleCompletion(test.uploadProvider!!.setUp(), UploadCompletionCallback(test))
        } else {
            // With no provider the test is marked failed and released here; test.listener is this
            // job, so onError opens the latch and the await below returns instead of blocking
            // forever.
            eventRecorder.recordError(NullPointerException("Upload service provider is null"), test.elapsedTimeMillis())
            test.failed = true
            test.stopMonitors()
            test.listener?.onError()
            test.release()
        }

        // Blocks the calling thread until onError or onFinished; the final report is built only
        // afterwards.
        testCompleteLatch.await()
        super.finishTask(taskName, id)
        // Clears the test's listener so it no longer points at this job after the run.
        uploadTest?.listener = null
        val finalResult = uploadResult
        val testId = testTypeName
        if (finalResult != null) {
            // The final result is built the same way as progress snapshots, and its host and IP
            // feed the stored values below.
            val testResult = createResult(finalResult)
            val uploadHost = testResult.uploadHost
            val uploadIp = testResult.uploadIp
            val storedHost = sharedJobDataRepository.getHost(taskId)
            val storedIp = sharedJobDataRepository.getIp(taskId)
            // Only remembers the upload server when none was stored for this task yet
            if (storedHost.isNullOrBlank() && storedIp.isNullOrBlank()) {
                sharedJobDataRepository.putHost(uploadHost, taskId)
                sharedJobDataRepository.putIp(uploadIp, taskId)
            }
            callback?.onComplete(testId, testResult)
        } else {
            callback?.onError(testId, "Speed measurement result is null")
        }
    }

    /**
     * Picks its figures by traffic type: OS traffic uses the OS counters and samples, any other
     * type uses the buffer ones. Rates are bytes times 8 divided by duration and rounded, so
     * 500,000 bytes over 1,000 gives 4,000.
     */
    fun createResult(result: UploadResult): UploadSpeedResult {
        val switcherId: Int = connectionSwitcher?.connectionId() ?: -1
        val jobId = getJobId()
        val currentTaskId = taskId
        val taskName = getTaskName()
        val endpoint = dataEndpoint
        val currentTime = System.currentTimeMillis()
        val jobType = JobType.UPLOAD_SPEED.name
        val osTraffic = UploadResult.Traffic.OS_TRAFFIC
        // Stays -1 unless the type is OS traffic and its duration is nonzero, which also avoids
        // dividing by zero.
        val osTrafficThroughput: Long = if (result.trafficType == osTraffic && result.osTrafficDuration != 0L) {
            Math.round((result.osTrafficTotalBytes * 8L).toFloat() / result.osTrafficDuration).toLong()
        } else {
            -1L
        }
        val sampleTimes = result.osTrafficSampleTimes
        val samples = result.osTrafficSamples
        // For OS traffic this is averageThroughput over the OS samples, times 8 and rounded;
        // otherwise result.throughput(), which is also reported separately as
        // calculatedThroughput.
        val throughput: Long = if (result.trafficType == osTraffic) {
            Math.round(
                UploadResult.averageThroughput(10, UploadResult.toThroughputSamples(sampleTimes, samples)) * 8.0f
            ).toLong()
        } else {
            result.throughput()
        }
        val totalBytes: Long =
            if (result.trafficType == osTraffic) result.osTrafficTotalBytes else result.bufferTotalBytes
        // Null when the OS sample list is null or empty; it is taken from the OS samples whatever
        // the traffic type.
        val lastSample: Long? = if (samples != null && samples.size != 0) {
            samples[samples.size - 1]
        } else {
            null
        }
        val serverName = result.serverName
        val uploadHost: String = result.uploadHost
        val responseCode = result.uploadResponseCode
        val sampleTimesText =
            UploadResult.listToString(if (result.trafficType == osTraffic) sampleTimes else result.bufferSampleTimes)
        val samplesText =
            UploadResult.listToString(if (result.trafficType == osTraffic) samples else result.bufferSamples)
        val cdnProvider: String = result.uploadCdnName
        val uploadIp: String = result.uploadIp
        val uploadStartTime = result.uploadStartTime
        val trafficValue = result.trafficType.value
        val bufferDuration = result.bufferDuration
        // A zero buffer duration reports -1; otherwise 250,000 bytes over 500 gives 2,000,000 /
        // 500 = 4,000.
        val bufferThroughput: Long = if (bufferDuration == 0L) {
            -1L
        } else {
            Math.round((result.bufferTotalBytes * 8L).toFloat() / bufferDuration).toLong()
        }
        val calculatedThroughput = result.throughput()
        val totalDataUsed = result.totalDataUsed
        return UploadSpeedResult(
            jobId,
            currentTaskId,
            taskName,
            jobType,
            endpoint,
            currentTime,
            uploadStartTime,
            osTrafficThroughput,
            throughput,
            totalBytes,
            lastSample,
            sampleTimesText,
            samplesText,
            uploadIp,
            uploadHost,
            responseCode,
            cdnProvider,
            switcherId,
            serverName,
            trafficValue,
            bufferThroughput,
            calculatedThroughput,
            totalDataUsed
        )
    }

    /**
     * Once isExecuting is false, progress updates are dropped; each forwarded one is a full
     * createResult snapshot under this job's type name.
     */
    override fun onProgressUpdated(result: UploadResult?) {
        if (!isExecuting) {
            return
        }
        if (result != null) {
            val testResult = createResult(result)
            callback?.onProgress(testTypeName, testResult)
        }
    }

    /**
     * Unlike onProgressUpdated, this has no isExecuting check, and result updates go out as
     * progress reports.
     */
    override fun onResultUpdated(result: UploadResult?) {
        if (result != null) {
            val testResult = createResult(result)
            callback?.onProgress(testTypeName, testResult)
        }
    }

    override fun onUnknownError(e: Exception) {
        // Only reports the message; the latch stays closed, so execute keeps waiting for onError
        // or onFinished.
        crashReporter.reportMessage("Upload speed unknown error: $e")
    }

    override fun onError() {
        // Releases execute when the test fails, including the no-provider path in execute.
        testCompleteLatch.countDown()
    }

    override fun onFinished() {
        // Releases execute for a normal finish; if onError already fired, this countDown has no
        // effect.
        testCompleteLatch.countDown()
    }

    /**
     * Returns the UPLOAD_SPEED name, the same value used to tag progress and completion reports.
     */
    override fun getTypeName(): String = testTypeName
}
