/*
 * Runs an upload test as one job of a task. execute resets the event recorder, starts the clock
 * and hooks the connection, network and service-state listeners to this job as their
 * ThroughputTestHost. It then starts SpeedTestRunner with this job as its SpeedTestListener and
 * blocks until the runner calls back. The runner's callback stores the result and opens the latch.
 * execute then reports the result, records FINISH, unhooks every listener it hooked and reports
 * again.
 */
package app.speedtest

import android.app.Application
import android.content.Context
import android.os.SystemClock
import app.config.Connection
import app.detector.ContinuousNetworkDetector
import app.detector.ServiceStateDetector
import app.jobs.AbstractTestTask
import app.json.EventRecorder
import app.results.ThroughputUploadResult
import app.service.ConnectionRepository
import app.test.TestFactory
import app.time.DateTimeRepository
import app.util.CommonUtils
import app.util.CommonUtils2
import event.Event
import speedtest.SpeedTestListener
import speedtest.SpeedTestRunner
import speedtest.ThroughputUploadTestResult
import java.util.concurrent.CountDownLatch

/**
 * Runs one timed HTTP(S) upload through [SpeedTestRunner], the upload counterpart of the
 * throughput download job (ThroughputTask): it records the run's connection, network and
 * service-state events and reports the result twice, before and after the FINISH event.
 */
class ThroughputUploadJob(
    context: Application,
    private val testFactory: TestFactory,
    private val dateTimeRepository: DateTimeRepository,
    jobIdFactory: CommonUtils2,
    private val eventRecorder: EventRecorder,
    private val continuousNetworkDetector: ContinuousNetworkDetector,
    private val serviceStateDetector: ServiceStateDetector,
    private val connectionRepository: ConnectionRepository
) : AbstractTestTask(jobIdFactory), SpeedTestListener, ThroughputTestHost {

    private val context: Context = context
    private val typeName = JobType.THROUGHPUT_UPLOAD.name
    /**
     * Registered with the connection repository only from the start of execute until the test has
     * ended, so connection changes are recorded just for this run.
     */
    private val connectionListener = ConnectionChangeHandler(this)

    /** The first onComplete or onError releases execute. */
    private val resultLatch = CountDownLatch(1)

    /**
     * Written in the runner's callbacks and read by execute after the latch opens, which may
     * happen on different threads.
     */
    @Volatile
    private var throughputResult = ThroughputUploadTestResult()
    /**
     * Holds SystemClock.elapsedRealtime taken at the start of execute; every event time of the run
     * is measured from it.
     */
    private var startTime = 0L

    override fun execute(id: Long, taskName: String, dataEndpoint: String, isManualExecution: Boolean) {
        super.execute(id, taskName, dataEndpoint, isManualExecution)
        // Cleared before the first event, so the events JSON sent with the result holds this run's
        // events only.
        eventRecorder.reset()
        // Set before START is recorded, so START carries about 0 ms.
        startTime = SystemClock.elapsedRealtime()
        eventRecorder.record(Event("START", null, elapsedTimeMillis()))

        val connection = connectionRepository.getCurrentConnection()
        if (connection != null) {
            // With no current connection no CONNECTION_DETECTED event is recorded; later changes
            // still reach connectionListener once it is added below.
            sendConnectionEvent("CONNECTION_DETECTED", connection)
        }
        connectionRepository.addListener(connectionListener)

        // Stopping first restarts a detector that is already running, so the new callback is the
        // one in use for the whole run.
        continuousNetworkDetector.stop()
        continuousNetworkDetector.networkListener = ContinuousNetworkCallback(this, eventRecorder)
        continuousNetworkDetector.start()

        serviceStateDetector.stop()
        serviceStateDetector.listener = ServiceStateListener(this, eventRecorder)
        serviceStateDetector.start(context)

        val runner = SpeedTestRunner(getConfig().measurementConfig.throughputTestConfig)
        runner.listener = this
        runner.runTest(context)
        // Blocks execute until onComplete or onError; onStart does not release it.
        resultLatch.await()

        // The events in this first report end before FINISH; the task executor keeps the last
        // result a job reports, which is the one sent by onComplete below.
        callback?.onResult(typeName, createResult(throughputResult, eventRecorder.toJson()))
        super.finishTask(taskName, id)
        eventRecorder.record(Event("FINISH", null, elapsedTimeMillis()))

        connectionRepository.removeListener(connectionListener)
        continuousNetworkDetector.stop()
        continuousNetworkDetector.networkListener = null
        serviceStateDetector.stop()
        serviceStateDetector.listener = null

        // Built after FINISH is recorded and the listeners are removed, so its events JSON ends
        // with FINISH.
        callback?.onComplete(typeName, createResult(throughputResult, eventRecorder.toJson()))
    }

    /**
     * Only adds a STOP event here; in this class the latch opens only through the runner's
     * onComplete or onError.
     */
    override fun stop(taskName: String, id: Long) {
        super.stop(taskName, id)
        eventRecorder.record(Event("STOP", null, elapsedTimeMillis()))
    }

    override fun getTypeName(): String = typeName

    /**
     * Monotonic, so wall-clock changes do not shift event times; a startTime of 10000 and a clock
     * of 12500 give 2500.
     */
    override fun elapsedTimeMillis(): Long = SystemClock.elapsedRealtime() - startTime

    override fun sendConnectionEvent(eventName: String, connection: Connection) {
        val parameters = arrayOf(Event.EventParam(connection.id, "ID"), Event.EventParam(connection.startTime, "START_TIME"))
        eventRecorder.record(Event(eventName, parameters, elapsedTimeMillis()))
    }

    /**
     * Sampling lists become strings through CommonUtils.listToString, and a result without samples
     * sends null for each. The timestamp is the wall clock when the result is built.
     */
    private fun createResult(result: ThroughputUploadTestResult, events: String): ThroughputUploadResult {
        val samplingTimes = if (result.samplingTimes != null) CommonUtils.listToString(result.samplingTimes) else null
        val cumulativeBytes =
            if (result.samplingCumulativeBytes != null) CommonUtils.listToString(result.samplingCumulativeBytes) else null
        return ThroughputUploadResult(
            getJobId(),
            taskId,
            getTaskName(),
            System.currentTimeMillis(),
            dataEndpoint,
            typeName,
            result.speed,
            result.throughputAverage,
            result.testServer,
            result.testServerTimestamp,
            result.awsDiagnostic,
            result.testSize,
            result.testStatus,
            result.dnsLookupTime,
            result.ttfa,
            result.awsEdgeLocation,
            samplingTimes,
            cumulativeBytes,
            events
        )
    }

    override fun onStart(result: ThroughputUploadTestResult) {
        // The start report carries no measurement.
    }

    override fun onComplete(result: ThroughputUploadTestResult) {
        throughputResult = result
        resultLatch.countDown()
    }

    /**
     * An error result is stored and reported through onResult and onComplete just like a completed
     * one; this job never calls the callback's onError.
     */
    override fun onError(result: ThroughputUploadTestResult) {
        throughputResult = result
        resultLatch.countDown()
    }
}
