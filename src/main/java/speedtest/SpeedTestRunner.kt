/*
 * Runs one HTTP upload throughput test and reports it to a listener. It picks a test setting, maps
 * its size to upload and download byte counts, resolves the host and connects. It then streams
 * prepared payload chunks until the byte budget is spent, the deadline passes or the connection
 * changes, and turns the outcome into a ThroughputUploadTestResult. Much of the work is handed to
 * ThroughputUploadState, whose static fields (rate, sentBytes, sample times, samples) are read and
 * written here and by its sampling and UploadTask. For that reason the state is cleared both
 * before and after every run. Continuous test sizes take their rate from a SamplingTask, while the
 * other sizes rely on byte counters and the HTTP response.
 */
package speedtest

import android.content.Context
import android.net.TrafficStats
import android.os.SystemClock
import app.config.ThroughputTestConfig
import app.speedtest.engine.AppContextHolder
import app.measure.ThroughputUploadState
import app.speedtest.engine.PingStatus
import app.measure.SamplerState
import speedtest.SamplingTask
import app.qos.TTQoSTestSize
import app.measure.ContinuousRateConfig
import app.speedtest.engine.TestSizeDefinition
import app.measure.ThroughputRecord
import app.util.CommonUtils
import app.util.CommonUtils.Companion.getRandom
import java.io.DataOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownServiceException
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Orchestrates a single upstream speed test.
 *
 * Calls back via [listener] on the thread that invoked [runTest].
 *
 * @param config Specification for the URL and test size variant.
 */
class SpeedTestRunner(@JvmField val config: ThroughputTestConfig) {

    /**
     * Optional callback target; when null the test still runs but no one is notified.
     */
    @JvmField
    var listener: SpeedTestListener? = null

    /**
     * Runs the test synchronously on the calling thread.
     * Notifies [listener] with [SpeedTestListener.onStart] and [SpeedTestListener.onComplete],
     * or with [SpeedTestListener.onError] when no test settings are available.
     */
    fun runTest(context: Context) {
        // One entry chosen by getRandom supplies the URL, HTTP method, size, timeout and sampling
        // interval; a null result ends the run with onError before onStart is ever sent.
        val testSettings = config.testSettings.getRandom()
        if (testSettings == null) {
            // The error result carries testSize 0 because no size has been chosen yet.
            listener?.onError(ThroughputUploadTestResult(testSize = 0L, testStatus = PingStatus.ERROR.getValue()))
            return
        }

        val testSize = testSettings.testSize
        // Any size not listed here maps to null, so both byte counts fall back to 0 below; with an
        // upload size of 0 the write loop never runs.
        val testSizeDef = when (testSize) {
            TTQoSTestSize.MICRO_TEST -> TestSizeDefinition.MICRO_TEST
            TTQoSTestSize.SMALL_TEST -> TestSizeDefinition.SMALL_TEST
            TTQoSTestSize.MEDIUM_TEST -> TestSizeDefinition.MEDIUM_TEST
            TTQoSTestSize.MEDIUM_LARGE_TEST -> TestSizeDefinition.MEDIUM_LARGE_TEST
            TTQoSTestSize.THREE_ONE -> TestSizeDefinition.THREE_ONE
            TTQoSTestSize.LARGE_TEST -> TestSizeDefinition.LARGE_TEST
            TTQoSTestSize.HUGE_TEST -> TestSizeDefinition.HUGE_TEST
            TTQoSTestSize.CONTINUOUS_TEST -> TestSizeDefinition.CONTINUOUS_TEST
            TTQoSTestSize.MASSIVE_TEST2010 -> TestSizeDefinition.MASSIVE_TEST2010
            TTQoSTestSize.MASSIVE_TEST3015 -> TestSizeDefinition.MASSIVE_TEST3015
            TTQoSTestSize.MASSIVE_TEST5025 -> TestSizeDefinition.MASSIVE_TEST5025
            TTQoSTestSize.MASSIVE_TEST205 -> TestSizeDefinition.MASSIVE_TEST205
            TTQoSTestSize.MASSIVE_TEST305 -> TestSizeDefinition.MASSIVE_TEST305
            TTQoSTestSize.MASSIVE_TEST505 -> TestSizeDefinition.MASSIVE_TEST505
            TTQoSTestSize.MASSIVE_TEST3010 -> TestSizeDefinition.MASSIVE_TEST3010
            TTQoSTestSize.MASSIVE_TEST5010 -> TestSizeDefinition.MASSIVE_TEST5010
            TTQoSTestSize.NR_NSA_TEST_10_1 -> TestSizeDefinition.NR_NSA_TEST_10_1
            TTQoSTestSize.NR_NSA_TEST_20_1 -> TestSizeDefinition.NR_NSA_TEST_20_1
            TTQoSTestSize.NR_NSA_TEST_30_1 -> TestSizeDefinition.NR_NSA_TEST_30_1
            TTQoSTestSize.NR_NSA_TEST_50_1 -> TestSizeDefinition.NR_NSA_TEST_50_1
            TTQoSTestSize.CONTINUOUS_TEST_100_50 -> TestSizeDefinition.CONTINUOUS_TEST_100_50
            TTQoSTestSize.CONTINUOUS_TEST_1000_50 -> TestSizeDefinition.CONTINUOUS_TEST_1000_50
            TTQoSTestSize.TWO_TWO -> TestSizeDefinition.TWO_TWO
            TTQoSTestSize.FIVE_TWO -> TestSizeDefinition.FIVE_TWO
            TTQoSTestSize.TEN_TWO -> TestSizeDefinition.TEN_TWO
            TTQoSTestSize.FIVE_FIVE -> TestSizeDefinition.FIVE_FIVE
            TTQoSTestSize.TEN_TEN -> TestSizeDefinition.TEN_TEN
            else -> null
        }
        val uploadSize = testSizeDef?.uploadByteCount ?: 0
        val downloadSize = testSizeDef?.downloadByteCount ?: 0
        val errorResult = PingStatus.ERROR.getValue()
        val uploadBytesLong = uploadSize.toLong()
        // onStart reports the planned upload size with the ERROR status value, because no outcome
        // exists yet.
        listener?.onStart(
            ThroughputUploadTestResult(
                testSize = uploadBytesLong,
                testStatus = errorResult
            )
        )
        // Stored before any ThroughputUploadState helper runs, in case those helpers read the
        // shared context.
        AppContextHolder.context = context
        val urlString = testSettings.url
        val uid: Int = try {
            // If the lookup throws, uid 0 is used; the counter check below and every byte count
            // read then query uid 0.
            context.packageManager.getApplicationInfo(context.packageName, 0).uid
        } catch (e: Exception) {
            0
        }
        // 1: per-app byte counters available, 2: only device totals, 3: no counters
        val trafficSource =
            if (TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED.toLong()) {
                // The chosen source is passed to readByteCount, SamplingTask and UploadTask, so
                // all counts in a run come from the same kind of counter.
                if (TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED.toLong()) 3 else 2
            } else {
                1
            }
        // The record starts with the ERROR status, so an exception not matched in the catch below
        // still reports ERROR.
        val throughputRecord = ThroughputRecord(PingStatus.ERROR.getValue(), downloadSize, uploadBytesLong)
        throughputRecord.sampleIntervalMs = testSettings.monitorCollectionRateMs
        // "-32768" stays in host and serverAddress if the run fails before the URL is parsed or
        // DNS succeeds, and then appears in testServer.
        throughputRecord.host = "-32768"
        throughputRecord.serverAddress = "-32768"
        // errorStatus is advanced just before each risky step, so an IOException is reported as
        // the stage that was running; for example, a malformed URL throws from URL(...) while the
        // status is still INCORRECT_URL.
        var errorStatus = PingStatus.INCORRECT_URL
        // ThroughputUploadState holds static state shared across runs, so it is cleared before each test and
        // reset again in finally.
        ThroughputUploadState.startBytes = 0L
        ThroughputUploadState.sampleTimeNanos = 0L
        ThroughputUploadState.isUploadFinished.set(false)
        ThroughputUploadState.reset()
        ThroughputUploadState.sampleIntervalMs = throughputRecord.sampleIntervalMs
        // Sampling depends on a configured sampling interval, while isContinuousTest depends on the test
        // size. The two flags are independent, and each one guards its own start and stop.
        ThroughputUploadState.isContinuous = ThroughputUploadState.sampleIntervalMs > 0L
        // Only these three sizes use SamplingTask and ThroughputUploadState.rate for their result;
        // every other size reads the response code.
        val isContinuousTest = testSize == TTQoSTestSize.CONTINUOUS_TEST || testSize == TTQoSTestSize.CONTINUOUS_TEST_100_50 || testSize == TTQoSTestSize.CONTINUOUS_TEST_1000_50
        // These are declared outside try so that finally can close or disconnect them even after a
        // failure partway through.
        var outputStream: DataOutputStream? = null
        var connection: HttpURLConnection? = null
        var samplingTask: SamplingTask? = null
        // Stays 0 until the server response is read; finally treats 0 as "no response" and skips
        // the error stream.
        var responseCode = 0
        try {
            // The label lets the early exits below leave the upload block and still run finally
            // and build the result, instead of returning from runTest.
            run upload@{
                if (ThroughputUploadState.isContinuous) {
                    // A fresh list is installed before sampling starts, so samples from an earlier
                    // run cannot leak into this record.
                    ThroughputUploadState.samples = ArrayList()
                    ThroughputUploadState.startSampling(ThroughputUploadState.samplingCallback)
                }
                val httpUrl = URL(urlString)
                errorStatus = PingStatus.CONNECTION_CONFIG_ERROR
                val urlConnection = httpUrl.openConnection()
                val requestMethod = testSettings.httpMethod
                errorStatus = PingStatus.PROTOCOL_NOT_SUPPORTED
                // Requires the connection to be configured before connect(); a ProtocolException
                // for an unsupported method is an IOException and maps to PROTOCOL_NOT_SUPPORTED.
                val conn = ThroughputUploadState.prepareConnection(urlConnection, uploadSize, requestMethod)
                connection = conn
                // The payload is built before DNS and connect, so an OutOfMemoryError here is
                // caught below as OUT_OF_MEMORY_ERROR without any network traffic.
                val payloads = ThroughputUploadState.buildPayload(uploadSize)
                throughputRecord.host = httpUrl.host
                val dnsStart = SystemClock.elapsedRealtime()
                errorStatus = PingStatus.DNS_ERROR
                throughputRecord.serverAddress = InetAddress.getByName(throughputRecord.host).hostAddress
                // With a 30 ms lookup followed by a 50 ms connect, dnsLookupTime is 30 and
                // connectTime is 80, because both are measured from dnsStart.
                throughputRecord.dnsLookupTime = (SystemClock.elapsedRealtime() - dnsStart).toInt()
                errorStatus = PingStatus.REMOTE_CONNECTION_FAILURE
                conn.connect()
                throughputRecord.connectTime = (SystemClock.elapsedRealtime() - dnsStart).toInt()
                errorStatus = PingStatus.PREPARING_OUTPUT_ERROR
                val stream = DataOutputStream(conn.outputStream)
                outputStream = stream
                // The deadline is absolute on the elapsedRealtime clock: at 10000 ms with
                // timeoutMs 15000 it is 25000, and the same value is handed to UploadTask.
                val deadline = SystemClock.elapsedRealtime() + testSettings.timeoutMs.toLong()
                // The write loop runs only while rate is 0.0, so it is cleared here; a non-zero
                // rate set by sampling during the upload stops writing early.
                ThroughputUploadState.rate = 0.0
                val baseBytes: Long
                if (!isContinuousTest) {
                    // The baseline counter is read just before the first write, so later reads can
                    // subtract it to get the bytes this test sent.
                    baseBytes = ThroughputUploadState.readByteCount(false, trafficSource, uid)
                    // -32768 marks a failed byte count read
                    if (baseBytes == -32768L) {
                        throughputRecord.resultCode = PingStatus.ERROR_RETRIEVING_BYTECOUNT.getValue()
                        return@upload
                    }
                } else {
                    val samplerState = SamplerState()
                    samplerState.rateConfig = ContinuousRateConfig()
                    // Continuous sizes sample their own counters; if the task has no handler,
                    // nothing is posted and the run relies on whatever sets
                    // ThroughputUploadState.rate.
                    val task = SamplingTask(false, uid, trafficSource, samplerState.callback)
                    samplingTask = task
                    val handler = task.handler
                    if (handler != null) {
                        task.isRunning = true
                        task.startBytes = ThroughputUploadState.readByteCount(false, trafficSource, uid)
                        task.startTime = SystemClock.elapsedRealtime()
                        // The first sample fires 50 ms after the start bytes and time are
                        // recorded.
                        handler.postDelayed(task.sampleRunnable, 50L)
                    }
                    // Continuous tests pass a zero baseline to UploadTask and recordResults, since
                    // their byte accounting lives in the SamplingTask.
                    baseBytes = 0L
                }
                errorStatus = PingStatus.WRITE_EXCEPTION
                ThroughputUploadState.startTimeNanos = SystemClock.elapsedRealtimeNanos()
                var remaining = uploadSize
                var streamIndex = 0
                // The loop ends when remaining reaches zero or below, or when ThroughputUploadState.rate
                // becomes non-zero. remaining drops by chunkSize per write, so with uploadSize 100
                // and chunkSize 40 there are three writes, remaining ends at -20 and sentBytes
                // grows by 120.
                while (ThroughputUploadState.rate == 0.0 && remaining > 0) {
                    // payloads must hold at least as many chunks as the loop runs, which is
                    // uploadSize divided by chunkSize rounded up; otherwise indexing fails.
                    val chunk = payloads[streamIndex]
                    val chunkLength = ThroughputUploadState.chunkSize
                    stream.write(chunk, 0, chunkLength)
                    streamIndex++
                    remaining -= chunkLength
                    ThroughputUploadState.sentBytes += chunkLength
                    val now = SystemClock.elapsedRealtime()
                    // A network change is checked after every chunk and ends the upload; finally
                    // then disconnects instead of closing the streams.
                    if (ThroughputUploadState.connectionChanged.get()) {
                        throughputRecord.resultCode = PingStatus.CONNECTION_CHANGED.getValue()
                        return@upload
                    }
                    // The deadline is only checked after a write returns, so a single blocking
                    // write can run past the deadline.
                    if (now >= deadline) {
                        throughputRecord.resultCode = PingStatus.TIMEOUT.getValue()
                        return@upload
                    }
                }
                val taskExecutor = Executors.newSingleThreadExecutor()
                val uploadWait = taskExecutor.submit(
                    ThroughputUploadState.UploadTask(
                        deadline,
                        uploadSize,
                        trafficSource,
                        uid,
                        baseBytes
                    )
                )
                // The executor ends once its one task has run, so no thread is left per run.
                taskExecutor.shutdown()
                if (isContinuousTest) {
                    val rate = ThroughputUploadState.rate
                    // A continuous run counts as COMPLETED only when sampling produced a positive
                    // rate; otherwise no speed is stored.
                    if (rate > 0.0) {
                        throughputRecord.speed = rate
                        throughputRecord.resultCode = PingStatus.COMPLETED.getValue()
                    } else {
                        throughputRecord.resultCode = PingStatus.CONTINUOUS_RATE_NOT_FOUND.getValue()
                    }
                } else {
                    errorStatus = PingStatus.UPLOAD_RESPONSE_ERROR
                    // Reading the response code waits for the server to answer the upload, and the
                    // finished flag is set only after that.
                    responseCode = conn.responseCode
                    ThroughputUploadState.isUploadFinished.set(true)
                    // When no sample was taken since the first write, the code comes from
                    // UploadTask, waited on for at most 100 ms; if that wait times out, the
                    // TimeoutException is not an IOException, so the status stays ERROR.
                    if (ThroughputUploadState.sampleTimeNanos < ThroughputUploadState.startTimeNanos) {
                        throughputRecord.resultCode =
                            uploadWait.get(100L, TimeUnit.MILLISECONDS).getValue()
                    } else {
                        // These edge-location and request-id headers are read only when sampling
                        // ran, and the three ids are joined into one diagnostic string.
                        throughputRecord.awsEdgeLocation = urlConnection.getHeaderField("X-Amz-Cf-Pop")
                        throughputRecord.setSamplingData(ThroughputUploadState.samples)
                        throughputRecord.serverTimestamp = urlConnection.date
                        val diagnostics = ArrayList<String?>(3)
                        diagnostics.add(urlConnection.getHeaderField("x-amz-request-id"))
                        diagnostics.add(urlConnection.getHeaderField("x-amz-id-2"))
                        diagnostics.add(urlConnection.getHeaderField("x-amz-cf-id"))
                        throughputRecord.awsDiagnostic = CommonUtils.listToString(diagnostics)
                        // recordResults receives the response, start time and baseline so it can
                        // fill in the speed and status on the record.
                        ThroughputUploadState.recordResults(
                            throughputRecord,
                            responseCode,
                            ThroughputUploadState.startTimeNanos,
                            baseBytes,
                            uploadSize,
                            conn
                        )
                    }
                }
            }
        } catch (memoryError: OutOfMemoryError) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to be
            // reported instead of propagating.
            throughputRecord.resultCode = PingStatus.OUT_OF_MEMORY_ERROR.getValue()
        } catch (exception: Exception) {
            // SocketTimeoutException and UnknownServiceException are IOException subclasses, so
            // they must be matched before the IOException branch; exception types not listed leave
            // the status unchanged.
            when (exception) {
                is NoSuchAlgorithmException -> throughputRecord.resultCode = PingStatus.TLS_NOT_AVAILABLE.getValue()
                is KeyManagementException -> throughputRecord.resultCode = PingStatus.SSL_INIT_FAILURE.getValue()
                is UnknownServiceException -> throughputRecord.resultCode = PingStatus.OUTPUT_NOT_SUPPORTED.getValue()
                is SocketTimeoutException -> throughputRecord.resultCode = PingStatus.TIMEOUT_CONNECTING_TO_REMOTE.getValue()
                is IOException -> throughputRecord.resultCode = errorStatus.getValue()
            }
        } finally {
            if (isContinuousTest) {
                // samplingTask is null when the run failed before the continuous branch created
                // it, so stop is skipped.
                samplingTask?.stop()
            }
            if (ThroughputUploadState.isContinuous) {
                ThroughputUploadState.stopSampling(ThroughputUploadState.samplingCallback)
            }
            // This second reset keeps the shared static state from carrying over into the next
            // run, whatever way this run ended.
            ThroughputUploadState.reset()
            val activeConnection = connection
            // After a timeout or a connection change the connection is dropped outright; otherwise
            // the output stream is closed, and the error stream too when a non-200 response was
            // received.
            if (throughputRecord.resultCode != PingStatus.TIMEOUT.getValue()
                && throughputRecord.resultCode != PingStatus.CONNECTION_CHANGED.getValue()
            ) {
                CommonUtils.closeQuietly(outputStream)
                if (activeConnection != null && responseCode != 200 && responseCode != 0) {
                    CommonUtils.closeQuietly(activeConnection.errorStream)
                }
            } else {
                activeConnection?.disconnect()
            }
        }


        // The result is built on every handled outcome; ttfa takes connectTime, which includes the
        // DNS lookup.
        val result = ThroughputUploadTestResult(
            speed = throughputRecord.speed,
            throughputAverage = throughputRecord.throughputAverage,
            testServer = CommonUtils.arrayToString(arrayOf(
                throughputRecord.host,
                throughputRecord.serverAddress)),
            testServerTimestamp = throughputRecord.serverTimestamp,
            testSize = throughputRecord.testSize,
            testStatus = throughputRecord.resultCode,
            dnsLookupTime = throughputRecord.dnsLookupTime,
            ttfa = throughputRecord.connectTime,
            awsDiagnostic = throughputRecord.awsDiagnostic,
            awsEdgeLocation = throughputRecord.awsEdgeLocation,
            samplingTimes = throughputRecord.samplingTimes,
            samplingCumulativeBytes = throughputRecord.samplingCumulativeBytes
        )
        // After a successful onStart, this call is reached on every path that finally lets run
        // normally, including each early return from the upload block.
        listener?.onComplete(result)
    }
}
