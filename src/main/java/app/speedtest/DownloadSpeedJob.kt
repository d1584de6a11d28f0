/*
 * Runs one blocking download measurement. execute turns the task's stored latency entries and the
 * current network types into an UploadResult, wires a DownloadTest with connection and traffic
 * monitors, and picks a server with a matching CDN provider. It then starts the worker threads and
 * blocks on testCompleteLatch. The test's listener callbacks feed progress through createResult
 * and release the latch through onError or onFinished. After that, execute reports either success
 * or failure through callback.
 */
package app.speedtest

import android.app.Application
import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import app.appcompat.TelephonyInfoProvider
import app.connection.ConnectionSwitcher
import app.jobs.AbstractTestTask
import app.json.EventRecorder
import app.mapper.Mapper
import app.monitor.SpeedTestConfigMapper
import app.network.HttpUtils
import app.results.LatencyResultItem
import app.server.ServerInfo
import app.service.DataStore
import app.service.NetworkMonitor
import app.service.SpeedMeasurementResultMapper
import app.test.TestFactory
import app.throughput.UploadProvider
import app.throughput.UploadResult
import app.throughput.UploadServerSelector
import app.throughput.UploadTestBase
import app.uploader.AkamaiHttpUploadProvider
import app.uploader.AkamaiHttpsUploadProvider
import app.uploader.CloudflareHttpUploadProvider
import app.uploader.CloudflareHttpsUploadProvider
import app.uploader.CloudfrontHttpUploadProvider
import app.uploader.CloudfrontHttpsUploadProvider
import app.uploader.DownloadTask
import app.uploader.DownloadTest
import app.uploader.UploadCompletionCallback
import app.uploader.UploadConnectionListener
import app.uploader.UploadTrafficListener
import app.util.CommonUtils2
import app.connection.ConnectionSwitcherFactory
import java.util.concurrent.BrokenBarrierException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.CyclicBarrier

/**
 * The download counterpart of UploadSpeedJob: a multi-thread download from the CDN server the
 * task's latency job found fastest (a random configured one when none was measured), for the
 * configured duration, reported as a DownloadSpeedResult. The server's host and IP are remembered
 * for the task when none are yet.
 */
internal class DownloadSpeedJob(
    context: Application,
    private val testFactory: TestFactory,
    private val speedTestConfigMapper: SpeedTestConfigMapper,
    private val latencyResultItemMapper: Mapper<UploadResult.Sample, LatencyResultItem>,
    private val speedMeasurementResultMapper: SpeedMeasurementResultMapper,
    private val sharedJobDataRepository: DataStore,
    private val telephonyFactory: TelephonyInfoProvider,
    private val networkStateRepository: NetworkMonitor,
    private val connectionSwitcherFactory: ConnectionSwitcherFactory,
    jobIdFactory: CommonUtils2
) : AbstractTestTask(jobIdFactory), UploadTestBase.Listener, DownloadTest.Listener {

    private val context: Context = context
    /**
     * Set in execute; until then createResult reports -1 as the connection id.
     */
    private var connectionSwitcher: ConnectionSwitcher? = null
    private var downloadResult: UploadResult? = null
    /**
     * Read by createResult, which falls back to 0 threads and no event JSON while this is still
     * null.
     */
    private var downloadTest: DownloadTest? = null

    /** The first of onError or onFinished releases execute. */
    private val testCompleteLatch = CountDownLatch(1)
    private val testTypeName = JobType.DOWNLOAD_SPEED.name

    override fun execute(id: Long, taskName: String, dataEndpoint: String, isManualExecution: Boolean) {
        super.execute(id, taskName, dataEndpoint, isManualExecution)
        val measurementConfig = getConfig().measurementConfig
        val speedTestConfig = speedTestConfigMapper.map(measurementConfig.speedTestConfig)
        connectionSwitcher = ConnectionSwitcher(
            connectionSwitcherFactory.networkMonitor,
            connectionSwitcherFactory.telephonyInfoProvider
        )
        val connectionType = networkStateRepository.getActiveNetworkType()
        val networkType = telephonyFactory.findDefaultPhoneState().getNetworkType()
        // Entries stored under this taskId, such as those LatencyJob writes with putEntries, are
        // mapped back to samples; with none stored the list is empty and is still passed to both
        // the result and the server selector.
        val latencySamples = sharedJobDataRepository.getEntries(taskId).map { latencyResultItemMapper.mapFrom(it) }
        val result = UploadResult(latencySamples, connectionType, networkType)
        downloadResult = result
        val backgroundConfig = measurementConfig.backgroundConfig
        // Manual runs pick their duration by connection type, scheduled runs use the default one
        val testDuration = if (isManualExecution) {
            // Only a connection type of exactly 1 takes downloadDurationManualWifi; any other
            // value on a manual run takes downloadDurationManual.
            if (testFactory.connectionStateProvider.connectionType() == 1) speedTestConfig.downloadDurationManualWifi
            else speedTestConfig.downloadDurationManual
        } else {
            speedTestConfig.downloadDuration
        }
        val test = DownloadTest(
            testDuration,
            speedTestConfig.downloadThreadCount,
            speedTestConfig,
            testFactory.serverSelectorDependencies,
            EventRecorder(),
            testFactory.connectionMonitor,
            testFactory.trafficMonitorFactory.create(
                testFactory.telephonyManager,
                backgroundConfig.trafficMonitorEnabled,
                backgroundConfig.trafficMonitorType,
                false
            ),
            speedTestConfig.downloadPayloadSize,
            speedTestConfig.uploadSamplingInterval,
            speedTestConfig.uploadMaxSamples,
            this
        )
        downloadTest = test
        test.listener = this
        val eventRecorder = test.eventRecorder
        test.connectionMonitor?.listener = UploadConnectionListener(test, eventRecorder)
        test.trafficMonitor?.listener = UploadTrafficListener(test, eventRecorder)
        // The start time is set and the recorder cleared before the START event, so START is the
        // first event after the reset.
        test.startTime = SystemClock.elapsedRealtime()
        eventRecorder.reset()
        test.recordEvent("START", null)
        test.connectionMonitor?.let {
            it.initialise()
            it.startMonitoring()
        }
        test.trafficMonitor?.let {
            it.reset()
            it.startMonitoring(context)
        }
        // The test is prepared before the barrier is sized, and threadCount is read from the test
        // itself.
        test.prepare(UploadTestBase.TestType.DOWNLOAD, result)
        // One party per download thread, this thread and the optional data traffic thread
        test.threadBarrier = CyclicBarrier(test.threadCount + 1 + if (test.usesOsTraffic()) 1 else 0)

        val dependencies = test.serverSelectorDependencies
        val serverSelector = UploadServerSelector(
            dependencies.context,
            dependencies.telephonyManager,
            dependencies.deviceInfoProvider,
            speedTestConfig,
            latencySamples,
            dependencies.sdkVersion
        )
        val serverNames = serverSelector.serverNames
        // If selection yields INVALID, a random configured name replaces it; with an empty name
        // list the name stays INVALID and is still used to build the URL.
        serverSelector.selectedServerName = serverSelector.selectServerName(serverNames)
        if (serverSelector.selectedServerName == UploadServerSelector.INVALID && serverNames.isNotEmpty()) {
            serverSelector.selectedServerName = serverNames[serverSelector.random.nextInt(serverNames.size)]
        }
        val serverName = serverSelector.selectedServerName
        val url = serverSelector.buildUploadUrl(serverName, UploadTestBase.TestType.DOWNLOAD)
        result.serverName = serverName
        // An empty URL gives no provider, which sends execution to the failure branch below
        // instead of starting threads.
        val provider = if (!TextUtils.isEmpty(url)) providerFor(ServerInfo(serverName, url)) else null
        test.uploadProvider = provider
        if (provider != null) {
            result.uploadCdnName = provider.cdnName()
            // setUp runs before any thread starts, so every DownloadTask shares one prepared
            // provider, the same URL and the same result object.
            provider.setUp()
            result.trafficType = if (test.usesOsTraffic()) {
                UploadResult.Traffic.OS_TRAFFIC
            } else {
                UploadResult.Traffic.SENT_TO_BUFFER_OR_REC_FROM_BUFFER
            }
            for (i in 0 until test.threadCount) {
                test.startThread(DownloadTask(test, provider, url, result), "DOWNLOAD-THREAD-$i")
            }
            if (test.usesOsTraffic()) {
                test.startThread(test.dataTrafficRunnable, "DOWNLOAD-DATATRAFFIC-THREAD")
            }
            try {
                test.threadBarrier.await()
            } catch (e: InterruptedException) {
                // The test goes on
            } catch (e: BrokenBarrierException) {
                // The test goes on
            }
            // Completion is scheduled only after the barrier wait has returned or failed.
            UploadTestBase.scheduleCompletion(provider, UploadCompletionCallback(test))
        } else {
            // The failure path calls the listener's onError directly, which counts the latch down,
            // so the wait below returns at once.
            eventRecorder.recordError(IllegalStateException("No download server"), test.elapsedTimeMillis())
            test.failed = true
            test.stopMonitors()
            test.listener?.onError()
            test.release()
        }

        // Blocks until onError or onFinished runs; a test that reports neither leaves execute
        // blocked here.
        testCompleteLatch.await()
        super.finishTask(taskName, id)
        // Detaching the listener stops later onResultUpdated calls, which unlike onProgressUpdated
        // do not check isExecuting.
        downloadTest?.listener = null
        val testResult = createResult(result)
        // Only remembers the server when none was stored for this task yet
        if (sharedJobDataRepository.getHost(taskId).isNullOrBlank() && sharedJobDataRepository.getIp(taskId).isNullOrBlank()) {
            sharedJobDataRepository.putHost(result.uploadHost, taskId)
            sharedJobDataRepository.putIp(result.uploadIp, taskId)
        }
        // The result is built either way but sent only when the test has not failed.
        if (test.failed) {
            callback?.onError(testTypeName, "Download failed")
        } else {
            callback?.onComplete(testTypeName, testResult)
        }
    }

    /** The provider of the server's CDN, by the start of its name; Cloudflare's for any other name. */
    private fun providerFor(server: ServerInfo): UploadProvider {
        val isHttps = server.url.startsWith("https://")
        val name = server.name
        return when {
            name.startsWith("akamai") -> {
                // The time fetch runs on this thread; when it returns null or non-numeric text,
                // the device clock in whole seconds is used instead, so 12_345 ms becomes 12.
                val serverTime = HttpUtils.httpGet("https://time.akamai.com")?.toLongOrNull()
                    ?: (System.currentTimeMillis() / 1000L)
                if (isHttps) AkamaiHttpsUploadProvider(server, serverTime) else AkamaiHttpUploadProvider(server, serverTime)
            }
            // As with "akamai", the prefix is case-sensitive, so "CloudFront-x" falls through to
            // the Cloudflare branch.
            name.startsWith("cloudfront") ->
                if (isHttps) CloudfrontHttpsUploadProvider(server) else CloudfrontHttpUploadProvider(server)
            else -> if (isHttps) CloudflareHttpsUploadProvider(server) else CloudflareHttpUploadProvider(server)
        }
    }

    /**
     * Shared by the progress callbacks and the final report, so both carry the same job, task and
     * connection fields.
     */
    private fun createResult(result: UploadResult) = speedMeasurementResultMapper.map(
        result,
        getJobId(),
        taskId,
        getTaskName(),
        testTypeName,
        dataEndpoint,
        downloadTest?.threadCount ?: 0,
        connectionSwitcher?.connectionId() ?: -1,
        downloadTest?.eventRecorder?.toJson()
    )

    override fun onProgressUpdated(result: UploadResult?) {
        // Updates arriving after the job stopped executing, or without a result, are dropped.
        if (!isExecuting || result == null) {
            return
        }
        callback?.onProgress(testTypeName, createResult(result))
    }

    override fun onResultUpdated(result: UploadResult?) {
        if (result != null) {
            callback?.onProgress(testTypeName, createResult(result))
        }
    }

    override fun onUnknownError(e: Exception) {
        // Recorded as an ERROR event of the test
    }

    /**
     * Whichever of onError and onFinished runs first releases execute; a second countDown on a
     * latch already at zero does nothing.
     */
    override fun onError() {
        testCompleteLatch.countDown()
    }

    override fun onFinished() {
        testCompleteLatch.countDown()
    }

    override fun getTypeName(): String = testTypeName
}
