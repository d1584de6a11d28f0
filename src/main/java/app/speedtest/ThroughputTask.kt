/*
 * Measures download throughput by running one timed HTTP(S) download per execute call and
 * reporting the outcome with the connection and service-state events recorded around it. execute
 * resets the event log and registers the connection and detector listeners. It then picks a
 * download config, maps its test size to a URL path and byte counts, and streams the response
 * through the shared ThroughputDownloadState object. Whatever the outcome, a result is passed to
 * this task's own onSuccess or onError, which store it and release resultLatch. Only then does
 * execute report, unregister the listeners and send the final result.
 */
package app.speedtest

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.net.TrafficStats
import android.os.SystemClock
import app.time.DateTimeRepository
import app.common.ThroughputDownloadSetup
import app.config.Connection
import app.config.ThroughputTestConfig
import event.Event
import app.json.EventRecorder
import app.test.TestFactory as ServiceDependencies
import app.results.ThroughputDownloadResult
import app.service.ConnectionRepository
import app.speedtest.engine.AppContextHolder
import app.speedtest.engine.ThroughputDownloadState
import app.speedtest.engine.PingStatus
import app.qos.TTQoSTestSize
import app.speedtest.engine.TestSizeDefinition
import app.speedtest.engine.ThroughputRecord
import app.jobs.AbstractTestTask
import app.util.CommonUtils
import app.util.CommonUtils.Companion.getRandom
import app.util.CommonUtils2
import app.detector.ContinuousNetworkDetector
import app.detector.ServiceStateDetector
import speedtest.ThroughputDownloadTestResult
import speedtest.ThroughputListener
import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownServiceException
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.concurrent.CountDownLatch
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext

/**
 * Runs one timed HTTP(S) download through ThroughputDownloadState and receives its own outcome through the
 * ThroughputListener callbacks. It then reports the result together with the network and
 * service-state events recorded during the run.
 */
class ThroughputTask(
    context: Application,
    private val testFactory: ServiceDependencies,
    private val dateTimeRepository: DateTimeRepository,
    jobIdFactory: CommonUtils2,
    eventRecorder: EventRecorder,
    private val continuousNetworkDetector: ContinuousNetworkDetector,
    serviceStateDetector: ServiceStateDetector,
    private val connectionRepository: ConnectionRepository
) : AbstractTestTask(jobIdFactory), ThroughputListener, ThroughputTestHost {
    /**
     * Assigned at the start of the download step and replaced by whichever of onSuccess or onError
     * runs, so createResult always sees an initialized value.
     */
    lateinit var throughputResult: ThroughputDownloadTestResult
    /**
     * Base for every event timestamp; elapsedTime subtracts it from SystemClock.elapsedRealtime(),
     * so an event recorded before execute sets it carries the raw uptime.
     */
    var startTime: Long = 0

    private val context: Context = context

    /**
     * Count of one: the first onSuccess or onError releases await in execute, and later calls only
     * overwrite throughputResult.
     */
    private val resultLatch: CountDownLatch = CountDownLatch(1)
    private val eventRecorder: EventRecorder = eventRecorder
    private val serviceStateDetector: ServiceStateDetector = serviceStateDetector
    /**
     * Reported both as the result type and as the name passed to callback.onResult and onComplete.
     */
    private val typeName = JobType.THROUGHPUT_DOWNLOAD.name

    /**
     * Created once per task so the same instance can be added to and later removed from
     * connectionRepository.
     */
    private val networkListener: ConnectionChangeHandler = ConnectionChangeHandler(this)

    override fun execute(jobId: Long, taskName: String, dataEndpoint: String, background: Boolean) {
        super.execute(jobId, taskName, dataEndpoint, background)

        // Clearing first keeps events from an earlier run out of this run's JSON. startTime is
        // taken next, so START lands at about 0 ms.
        eventRecorder.reset()
        startTime = SystemClock.elapsedRealtime()

        eventRecorder.record(Event("START", null, elapsedTime()))

        // An existing connection is logged up front because the listener registered below only
        // reports later changes.
        val connection = connectionRepository.getCurrentConnection()
        if (connection != null) {
            sendConnectionEvent("CONNECTION_DETECTED", connection)
        }

        connectionRepository.addListener(networkListener)

        //Start listening to network updates
        with(continuousNetworkDetector) {
            // Stopping before swapping the listener means a detector left running by another task
            // never delivers events to a stale callback.
            stop()
            networkListener = ContinuousNetworkCallback(this@ThroughputTask, eventRecorder)
            start()
        }

        // Start listening to CS - PS updates
        with(serviceStateDetector) {
            stop()
            listener = ServiceStateListener(this@ThroughputTask,eventRecorder)
            start(context)
        }

        // Perform Throughput Test
        val serverList = getConfig().measurementConfig.throughputTestConfig

        // Set before any callback can fire, because the null-config branch below calls onError
        // straight away.
        throughputResult = ThroughputDownloadTestResult()
        val resourceFetcher = ThroughputDownloadSetup(serverList)
        resourceFetcher.listener = this
        // A hard cast, so a config of another type throws ClassCastException before anything is
        // measured.
        val throughputConfig = resourceFetcher.config as ThroughputTestConfig
        val downloadConfig = throughputConfig.downloadConfigs.getRandom()
        // With no download config, an error result of size 0 goes to onError and no download runs.
        // The latch is still released, so execute goes on to report.
        if(downloadConfig ==null){
            (resourceFetcher.listener as ThroughputListener?)?.onError(ThroughputDownloadTestResult(testSize = 0L, tpStatus = PingStatus.ERROR.value))
        } else {
            var downloadUrl: String
            var downloadByteCount: Int
            var uploadByteCount: Int
            // Each listed size copies its path and byte counts from the matching
            // TestSizeDefinition. Any other size leaves the path suffix empty and both counts at
            // 0.
            when (downloadConfig.testSize) {
                TTQoSTestSize.MICRO_TEST                -> { val size = TestSizeDefinition.MICRO_TEST; downloadUrl = size.downloadUrl; downloadByteCount = size.downloadByteCount; uploadByteCount = size.uploadByteCount }
                TTQoSTestSize.SMALL_TEST                -> { val size = TestSizeDefinition.SMALL_TEST; downloadUrl = size.downloadUrl; downloadByteCount = size.downloadByteCount; uploadByteCount = size.uploadByteCount }
                TTQoSTestSize.MEDIUM_TEST               -> { val size = TestSizeDefinition.MEDIUM_TEST; downloadUrl = size.downloadUrl; downloadByteCount = size.downloadByteCount; uploadByteCount = size.uploadByteCount }
                TTQoSTestSize.MEDIUM_LARGE_TEST         -> { val size = TestSizeDefinition.MEDIUM_LARGE_TEST; downloadUrl = size.downloadUrl; downloadByteCount = size.downloadByteCount; uploadByteCount = size.uploadByteCount }
                TTQoSTestSize.THREE_ONE                 -> { val size = TestSizeDefinition.THREE_ONE; downloadUrl = size.downloadUrl; downloadByteCount = size.downloadByteCount; uploadByteCount = size.uploadByteCount }
                TTQoSTestSize.LARGE_TEST                -> { val size = TestSizeDefinition.LARGE_TEST; downloadUrl = size.downloadUrl; downloadByteCount = size.downloadByteCount; uploadByteCount = size.uploadByteCount }
                TTQoSTestSize.HUGE_TEST                 -> { val size = TestSizeDefinition.HUGE_TEST; downloadUrl = size.downloadUrl; downloadByteCount = size.downloadByteCount; uploadByteCount = size.uploadByteCount }
                TTQoSTestSize.CONTINUOUS_TEST           -> { val size = TestSizeDefinition.CONTINUOUS_TEST; downloadUrl = size.downloadUrl; downloadByteCount = size.downloadByteCount; uploadByteCount = size.uploadByteCount }
                TTQoSTestSize.MASSIVE_TEST2010          -> { val size = TestSizeDefinition.MASSIVE_TEST2010; downloadUrl = size.downloadUrl; downloadByteCount = size.downloadByteCount; uploadByteCount = size.uploadByteCount }
                TTQoSTestSize.MASSIVE_TEST3015          -> { val size = TestSizeDefinition.MASSIVE_TEST3015; downloadUrl = size.downloadUrl; downloadByteCount = size.downloadByteCount; uploadByteCount = size.uploadByteCount }
                TTQoSTestSize.MASSIVE_TEST5025          -> { val size = TestSizeDefinition.MASSIVE_TEST5025; downloadUrl = size.downloadUrl; downloadByteCount = size.downloadByteCount; uploadByteCount = size.uploadByteCount }
                TTQoSTestSize.MASSIVE_TEST205           -> { val size = TestSizeDefinition.MASSIVE_TEST205; downloadUrl = size.downloadUrl; downloadByteCount = size.downloadByteCount; uploadByteCount = size.uploadByteCount }
                TTQoSTestSize.MASSIVE_TEST305           -> { val size = TestSizeDefinition.MASSIVE_TEST305; downloadUrl = size.downloadUrl; downloadByteCount = size.downloadByteCount; uploadByteCount = size.uploadByteCount }
                TTQoSTestSize.MASSIVE_TEST505           -> { val size = TestSizeDefinition.MASSIVE_TEST505; downloadUrl = size.downloadUrl; downloadByteCount = size.downloadByteCount; uploadByteCount = size.uploadByteCount }
                TTQoSTestSize.MASSIVE_TEST3010          -> { val size = TestSizeDefinition.MASSIVE_TEST3010; downloadUrl = size.downloadUrl; downloadByteCount = size.downloadByteCount; uploadByteCount = size.uploadByteCount }
                TTQoSTestSize.MASSIVE_TEST5010          -> { val size = TestSizeDefinition.MASSIVE_TEST5010; downloadUrl = size.downloadUrl; downloadByteCount = size.downloadByteCount; uploadByteCount = size.uploadByteCount }
                TTQoSTestSize.NR_NSA_TEST_10_1          -> { val size = TestSizeDefinition.NR_NSA_TEST_10_1; downloadUrl = size.downloadUrl; downloadByteCount = size.downloadByteCount; uploadByteCount = size.uploadByteCount }
                TTQoSTestSize.NR_NSA_TEST_20_1          -> { val size = TestSizeDefinition.NR_NSA_TEST_20_1; downloadUrl = size.downloadUrl; downloadByteCount = size.downloadByteCount; uploadByteCount = size.uploadByteCount }
                TTQoSTestSize.NR_NSA_TEST_30_1          -> { val size = TestSizeDefinition.NR_NSA_TEST_30_1; downloadUrl = size.downloadUrl; downloadByteCount = size.downloadByteCount; uploadByteCount = size.uploadByteCount }
                TTQoSTestSize.NR_NSA_TEST_50_1          -> { val size = TestSizeDefinition.NR_NSA_TEST_50_1; downloadUrl = size.downloadUrl; downloadByteCount = size.downloadByteCount; uploadByteCount = size.uploadByteCount }
                TTQoSTestSize.CONTINUOUS_TEST_100_50    -> { val size = TestSizeDefinition.CONTINUOUS_TEST_100_50; downloadUrl = size.downloadUrl; downloadByteCount = size.downloadByteCount; uploadByteCount = size.uploadByteCount }
                TTQoSTestSize.CONTINUOUS_TEST_1000_50   -> { val size = TestSizeDefinition.CONTINUOUS_TEST_1000_50; downloadUrl = size.downloadUrl; downloadByteCount = size.downloadByteCount; uploadByteCount = size.uploadByteCount }
                TTQoSTestSize.TWO_TWO                   -> { val size = TestSizeDefinition.TWO_TWO; downloadUrl = size.downloadUrl; downloadByteCount = size.downloadByteCount; uploadByteCount = size.uploadByteCount }
                TTQoSTestSize.FIVE_TWO                  -> { val size = TestSizeDefinition.FIVE_TWO; downloadUrl = size.downloadUrl; downloadByteCount = size.downloadByteCount; uploadByteCount = size.uploadByteCount }
                TTQoSTestSize.TEN_TWO                   -> { val size = TestSizeDefinition.TEN_TWO; downloadUrl = size.downloadUrl; downloadByteCount = size.downloadByteCount; uploadByteCount = size.uploadByteCount }
                TTQoSTestSize.FIVE_FIVE                 -> { val size = TestSizeDefinition.FIVE_FIVE; downloadUrl = size.downloadUrl; downloadByteCount = size.downloadByteCount; uploadByteCount = size.uploadByteCount }
                TTQoSTestSize.TEN_TEN                   -> { val size = TestSizeDefinition.TEN_TEN; downloadUrl = size.downloadUrl; downloadByteCount = size.downloadByteCount; uploadByteCount = size.uploadByteCount }
                else -> {downloadUrl = ""; downloadByteCount = 0; uploadByteCount = 0}
            }

            // onProgress ignores its argument, so this result is never reported.
            val errorResult = ThroughputDownloadTestResult(testSize = downloadByteCount.toLong(), tpStatus = PingStatus.ERROR.value)
            (resourceFetcher.listener as ThroughputListener?)?.onProgress(errorResult)

            var status: Int
            // The record starts with status ERROR. That status survives only for exceptions the
            // catch below does not map, such as a non-IO RuntimeException.
            val record = ThroughputRecord(PingStatus.ERROR.value, downloadByteCount.toLong(), uploadByteCount)

            //try to get the UID as a fallback if needed for TrafficStats
            var uid = 0

            try {
                // The uid feeds the per-UID TrafficStats check below and
                // ThroughputDownloadState.startTest. If the lookup throws, 0 is used.
                val appInfo: ApplicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0)
                uid = appInfo.uid
            } catch (ex: Exception) {
                // UID stays 0
            }
            // traffic stats source: 1 when per-UID counters are supported, 2 when only total counters are, 3 otherwise
            val statsMode = if (TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED.toLong()) {
                if (TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED.toLong()) {
                    3
                } else {
                    2
                }
            } else {
                1
            }
            // Published for the download engine code, which reads the context from this holder
            // rather than from the task.
            AppContextHolder.context = this.context
            record.sampleIntervalMs = downloadConfig.monitorCollectionRateMs
            // The configured base URL with the size-specific path appended. With an unlisted size,
            // only the base URL is requested.
            val url = downloadConfig.url + downloadUrl

            // Limits only the read phase below. Connect and read socket timeouts are fixed at 10 s
            // each further down.
            val timeoutMs: Long = downloadConfig.timeoutMs
            // Preset so that a failure before the host is parsed or resolved still leaves both
            // fields set in the reported testServer string.
            record.remoteHost = "-32768"
            record.remoteIp = "-32768"
            // status is advanced just before each risky step. An IOException then reports the step
            // that was running: a malformed URL gives INCORRECT_URL, an unresolvable host gives
            // DNS_ERROR, a refused connect gives REMOTE_CONNECTION_FAILURE.
            status = PingStatus.INCORRECT_URL.value
            // The shared state is reset here and again in finally, so values from another run
            // cannot leak into this one.
            ThroughputDownloadState.reset()
            var requestStart: Long
            var finish: Long
            ThroughputDownloadState.sampleIntervalMs = record.sampleIntervalMs
            // Samples are only taken for a positive sampling interval. The finally block stops
            // that sampling on every outcome.
            val isSampling = ThroughputDownloadState.sampleIntervalMs > 0L
            var inputStream: InputStream? = null
            var input: BufferedInputStream? = null
            try {
                if (isSampling) {
                    // A fresh list per run, filled by the sampler while reading and attached to
                    // the record on a normal finish.
                    ThroughputDownloadState.samples = ArrayList()
                    ThroughputDownloadState.startSampling(ThroughputDownloadState.sampler)
                }
                val httpUrl = URL(url)
                status = PingStatus.CONNECTION_CONFIG_ERROR.value
                val urlConnection = httpUrl.openConnection()
                // A TLS context initialized with null key and trust managers uses the platform
                // defaults. getInstance can throw NoSuchAlgorithmException and init can throw
                // KeyManagementException, and both are mapped to their own statuses below.
                if (urlConnection is HttpsURLConnection) {
                    // setup TLS socket factory
                    val sslContext = SSLContext.getInstance("TLS")
                    sslContext.init(null, null, SecureRandom())
                    urlConnection.sslSocketFactory = sslContext.socketFactory
                }
                urlConnection.connectTimeout = 10000
                urlConnection.readTimeout = 10000
                // One reusable read buffer sized by the shared state. Each read fills at most this
                // many bytes.
                val data = ByteArray(ThroughputDownloadState.bufferSize)
                record.remoteHost = httpUrl.host
                requestStart = SystemClock.elapsedRealtime()
                status = PingStatus.DNS_ERROR.value
                // Resolved separately so that the DNS time and the remote IP can be recorded
                // before connect is called.
                val address = InetAddress.getByName(record.remoteHost)
                finish = SystemClock.elapsedRealtime()
                // Both ends are truncated to Int, but the wrap cancels in the subtraction, so the
                // difference stays correct for spans under about 24 days. All three times count
                // from requestStart, which is taken before the DNS lookup, so connectTime and firstByteTime
                // include the lookup.
                record.dnsLookupTime = finish.toInt() - requestStart.toInt()
                record.remoteIp = address.hostAddress
                status = PingStatus.REMOTE_CONNECTION_FAILURE.value
                urlConnection.connect()
                finish = SystemClock.elapsedRealtime()
                record.connectTime = finish.toInt() - requestStart.toInt()
                status = PingStatus.READ_EXCEPTION.value
                // For HTTP, getInputStream waits for the response headers, so firstByteTime covers
                // the request round trip. An error response makes it throw an IOException,
                // reported as READ_EXCEPTION.
                inputStream = urlConnection.inputStream
                input = BufferedInputStream(inputStream, 8192)
                val now = SystemClock.elapsedRealtime()
                finish = now
                record.firstByteTime = finish.toInt() - requestStart.toInt()
                // The deadline counts from the first byte, not from the connect. With a timeoutMs
                // of 5000, reading stops at the first chunk that ends 5 s after the first byte
                // arrived.
                val endTime = now + timeoutMs
                var timedOut = false
                // Must be 0.0 before the loop, because the loop runs only while it stays 0.0 and
                // the end of the stream sets it to 1.0.
                ThroughputDownloadState.stopRatio = 0.0
                // The returned counter is compared only against -32768. On that value, no bytes
                // are read and ERROR_RETRIEVING_BYTECOUNT is recorded.
                val startCounter = ThroughputDownloadState.startTest(true, statsMode, uid)
                var bytesRead: Int = 0
                if (startCounter != -32768L) {
                    // Nanosecond start of the timed transfer, taken after startTest. Connection
                    // setup time is therefore not part of the span given to recordTest.
                    ThroughputDownloadState.startNanos = SystemClock.elapsedRealtimeNanos()
                    // The loop only ends by the break below or when stopRatio becomes non-zero,
                    // which the end of the stream sets.
                    while (ThroughputDownloadState.stopRatio == 0.0) {
                        bytesRead = input.read(data)

                        if (bytesRead != -1) {
                            // Counted before the deadline check, so the chunk that crosses the
                            // deadline is included in totalBytes.
                            ThroughputDownloadState.totalBytes += bytesRead
                            // The deadline and the connection-change flag are checked only after a
                            // read returns data. A read that blocks is ended by the 10 s read
                            // timeout, not by endTime.
                            if (SystemClock.elapsedRealtime() < endTime && !ThroughputDownloadState.connectionChanged.get()) {
                                continue
                            }
                            // stopped early: no traffic stats are recorded
                            timedOut = true
                            status = PingStatus.TIMEOUT.value
                            if (ThroughputDownloadState.connectionChanged.get()) {
                                status =  PingStatus.CONNECTION_CHANGED.value
                            }
                            record.status = status
                            break
                        } else {
                            // End of stream. Setting stopRatio ends the loop with timedOut still
                            // false, which leads into recordTest.
                            ThroughputDownloadState.stopRatio = 1.0
                        }
                    }
                    // recordTest, the samples and the CDN headers are only stored when the
                    // loop ended through stopRatio. A deadline or a connection change skips all of
                    // them.
                    if (!timedOut) {
                        val endNanos = SystemClock.elapsedRealtimeNanos()
                        // record is filled here from the start and end times, the start counter,
                        // statsMode, uid, totalBytes and the expected downloadByteCount. The speed
                        // fields read after the try come from record.
                        ThroughputDownloadState.recordTest(ThroughputDownloadState.startNanos,endNanos,startCounter,statsMode,uid,ThroughputDownloadState.totalBytes,downloadByteCount,record)
                        if (isSampling) {
                            // Sampling stops before the samples are copied, so the list handed to
                            // addSamples is not still being appended to. finally stops the sampler
                            // again on every path.
                            ThroughputDownloadState.setRunning(false)
                            ThroughputDownloadState.stopSampling(ThroughputDownloadState.sampler)
                        }

                        record.addSamples(ThroughputDownloadState.samples)
                        // Reading CDN specific headers
                        val cdnId_headerName = "X-Amz-Cf-Id"
                        val cdnPop_headerName = "X-Amz-Cf-Pop"
                        val cacheStatus_headerName = "X-Cache"
                        // getHeaderField returns null for an absent header, so cdnPop and
                        // cacheStatus may stay null. cdnId is set only when its header exists.
                        record.cdnPop = urlConnection.getHeaderField(cdnPop_headerName)
                        record.cacheStatus = urlConnection.getHeaderField(cacheStatus_headerName)
                        val headerField = urlConnection.getHeaderField(cdnId_headerName)
                        if (headerField != null) {
                            record.cdnId = CommonUtils.arrayToString(arrayOf(headerField))
                        }
                    }
                } else {
                    // The stream is open but unread, and the finally block below still closes it.
                    record.status = PingStatus.ERROR_RETRIEVING_BYTECOUNT.value
                }
            } catch (ex: Exception) {
                // Branch order matters. SocketTimeoutException and UnknownServiceException are
                // IOException subclasses, so moving the IOException branch up would hide their
                // statuses. Other exceptions leave record.status unchanged.
                when (ex) {
                    is NoSuchAlgorithmException -> {
                        status = PingStatus.TLS_NOT_AVAILABLE.value
                        record.status = status
                    }
                    is KeyManagementException    -> {
                        status = PingStatus.SSL_INIT_FAILURE.value
                        record.status = status
                    }
                    is SocketTimeoutException    -> {
                        status = PingStatus.TIMEOUT_CONNECTING_TO_REMOTE.value
                        record.status = status
                    }
                    is UnknownServiceException    -> {
                        status = PingStatus.INPUT_NOT_SUPPORTED.value
                        record.status = status
                    }
                    is IOException    -> {
                        // Keeps the status that was set before the failing step, as described
                        // where status is first assigned.
                        record.status = status
                    }
                    else -> {}
                }
            } catch (err: OutOfMemoryError) {
                 // Caught separately because OutOfMemoryError is an Error, not an Exception, so
                 // the catch above never sees it.
                 status = PingStatus.OUT_OF_MEMORY_ERROR.value
                 record.status = status
             } finally {
                // ThroughputDownloadState state is shared rather than held per task. It is stopped and reset
                // here even after a failure, so the next run starts clean.
                if (isSampling) {
                    ThroughputDownloadState.stopSampling(ThroughputDownloadState.sampler)
                }
                ThroughputDownloadState.reset()
                // Both streams are closed whatever happened above. Either may be null if the
                // failure came before it was opened.
                CommonUtils.closeQuietly(inputStream)
                CommonUtils.closeQuietly(input)
            }
            // On the deadline, connection-change and failure paths, recordTest never ran, so these
            // fields keep whatever the record held before.
            val speed = record.speed
            val throughputAverage  = record.averageSpeed
            val testServer = CommonUtils.arrayToString(arrayOf(record.remoteHost, record.remoteIp))
            val testSize = record.testSize
            val tpStatus = record.status
            val dnsLookupTime = record.dnsLookupTime
            // connectTime becomes ttfa and firstByteTime becomes ttfb, and the result constructor
            // takes them by position, so the argument order must match its parameters.
            val ttfa = record.connectTime
            val ttfb = record.firstByteTime
            val diagnosticAws = record.cdnId
            val awsEdgeLocationDownload = record.cdnPop
            val awsXCacheDownload = record.cacheStatus
            val samplingTimes = record.samplingTimes
            val samplingCumulativeBytes = record.samplingBytes
            val resultObject = ThroughputDownloadTestResult(speed, throughputAverage, testServer, testSize, tpStatus, dnsLookupTime, ttfa, ttfb, diagnosticAws, awsEdgeLocationDownload, awsXCacheDownload, samplingTimes, samplingCumulativeBytes)
            (resourceFetcher.listener as ThroughputListener?)?.onSuccess(resultObject)
        }
        // The callbacks run on this thread before this point, so the latch is already released by
        // the time execute waits.
        resultLatch.await()

        // Sending Task Result
        callback?.onResult(typeName, createResult(throughputResult, eventRecorder.toJson()))


        // Task done
        super.finishTask(taskName, jobId)

        eventRecorder.record(Event("FINISH", null, elapsedTime()))

        // Removed only after the result is sent, so connection changes during reporting are still
        // logged.
        connectionRepository.removeListener(networkListener)

        //Stop listening to network updates
        with(continuousNetworkDetector) {
            stop()
            // Nulling the callback after stop keeps the detector from calling back into this
            // finished task.
            networkListener = null
        }

        // stop listening to CS - PS Service updates
        with(serviceStateDetector) {
            stop()
            listener = null
        }

        // Final results including diagnostics events
        val finalResult = createResult(throughputResult,eventRecorder.toJson())
        // The final result rebuilds the same measurement with the full event log, now including
        // FINISH.
        callback?.onComplete(typeName, finalResult)
    }

    /**
     * After the base-class handling, only a STOP event is added, timed from the startTime of the
     * latest execute.
     */
    override fun stop(taskName: String, jobId: Long) {
        super.stop(taskName, jobId)
        eventRecorder.record(Event("STOP", null, elapsedTime()))
    }

    private fun elapsedTime(): Long {
        return SystemClock.elapsedRealtime() - startTime
    }

    /**
     * Exposes the same relative clock through the host interface, so helpers given this task stamp
     * their events consistently.
     */
    override fun elapsedTimeMillis(): Long = elapsedTime()

    /**
     * Sampling lists are turned into strings, and null lists stay null. The result's own timestamp
     * is wall-clock time, unlike the relative event times.
     */
    private fun createResult(result: ThroughputDownloadTestResult, events: String): ThroughputDownloadResult {
        val samplingTimes = if (result.samplingTimes != null) { CommonUtils.listToString(result.samplingTimes) } else { null }
        val samplingCumulativeBytes = if (result.samplingCumulativeBytes != null) { CommonUtils.listToString(result.samplingCumulativeBytes) } else { null }
        return ThroughputDownloadResult(
            getJobId(),
            taskId,
            getTaskName(),
            System.currentTimeMillis(),
            dataEndpoint,
            JobType.THROUGHPUT_DOWNLOAD.name,
            result.speed,
            result.throughputAverage,
            result.testServer,
            result.diagnosticAws,
            result.testSize,
            result.tpStatus,
            result.dnsLookupTime,
            result.ttfa,
            result.ttfb,
            result.awsEdgeLocationDownload,
            result.awsXCacheDownload,
            samplingTimes,
            samplingCumulativeBytes,
            events
        )
    }

    /**
     * Used at the start of execute and available through the host interface. It logs the
     * connection id and start time as event parameters.
     */
    override fun sendConnectionEvent(eventName: String, connection: Connection) {
        val parameters = arrayOf(Event.EventParam(connection.id, "ID"), Event.EventParam(connection.startTime, "START_TIME"))
        eventRecorder.record(Event(eventName, parameters, elapsedTime()))
    }

    /**
     * Same handling as onSuccess: the result is stored before countDown, so the waiting execute
     * call reads it after await returns.
     */
    override fun onError(result: ThroughputDownloadTestResult) {
        throughputResult = result
        resultLatch.countDown()
    }

    override fun onSuccess(result: ThroughputDownloadTestResult) {
        throughputResult = result
        resultLatch.countDown()
    }

    override fun onProgress(result: ThroughputDownloadTestResult) {
        // progress updates are not used by this task
    }

    /**
     * Returns the same name used when reporting results through the callback.
     */
    override fun getTypeName(): String {
        return typeName
    }
}
