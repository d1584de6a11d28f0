/*
 * Runs a UDP response-time probe against a test server and hands the resulting latency, jitter and
 * packet-loss figures to the task callback together with a JSON log of events. execute records a
 * START event and any current connection, then restarts the network and service-state detectors
 * with listeners that write into the shared event recorder. It then picks the configured server
 * nearest the device's location, falling back to the default address, and sends probes. It polls
 * under the probe object's monitor until the probe finishes, the deadline passes or a send fails.
 * The figures are copied into a result that goes through the listener to onResult, which stores it
 * and releases a one-count latch. execute waits on that latch and then delivers the stored result
 * twice, first through onResult and then through onComplete.
 */
package app.speedtest

import android.app.Application
import android.content.Context
import android.location.Location
import android.os.SystemClock
import app.config.Connection
import app.config.GeoPoint
import app.service.LocationSource
import app.service.ConnectionRepository
import app.util.CommonUtils
import app.util.CommonUtils2
import app.time.DateTimeRepository
import app.detector.ContinuousNetworkDetector
import app.detector.ServiceStateDetector
import app.test.TestFactory as ServiceDependencies
import event.Event
import event.Event.EventParam
import app.json.EventRecorder
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Future
import app.speedtest.engine.AppContextHolder
import app.ping.LocationUtils
import app.speedtest.engine.PingStatus
import app.ping.ServerResponseTest
import app.ping.ProbeResult
import app.ping.ServerListParser
import app.results.ThroughputServerResponseResult
import speedtest.ServerResponseTestListener
import speedtest.ThroughputServerResponseTestResult
import speedtest.ThroughputTestContext
import app.jobs.AbstractTestTask

class ServerResponseThroughputTask(
    context: Application, testFactory: ServiceDependencies,
    dateTimeRepository: DateTimeRepository,
    jobIdFactory: CommonUtils2, eventRecorder: EventRecorder,
    continuousNetworkDetector: ContinuousNetworkDetector,
    serviceStateDetector: ServiceStateDetector,
    locationRepository: LocationSource,
    connectionRepository: ConnectionRepository,
) : AbstractTestTask(jobIdFactory), ServerResponseTestListener, ThroughputTestHost {

    /**
     * Baseline taken from SystemClock.elapsedRealtime at the start of execute; until execute sets
     * it, getElapsedMillis returns raw uptime.
     */
    private var startTimeMillis: Long = 0
    private val context: Context = context
    private val testFactory: ServiceDependencies = testFactory
    private val dateTimeRepository: DateTimeRepository = dateTimeRepository
    private val eventRecorder: EventRecorder = eventRecorder
    private val continuousNetworkDetector: ContinuousNetworkDetector =
        continuousNetworkDetector
    private val serviceStateDetector: ServiceStateDetector = serviceStateDetector
    private val locationRepository: LocationSource = locationRepository
    private val connectionRepository: ConnectionRepository = connectionRepository
    /**
     * One label serves as the type name passed to both callback deliveries and as the value of
     * getTypeName.
     */
    private val taskTypeName = JobType.THROUGHPUT_SERVER_RESPONSE.name
    /**
     * Count of one: execute blocks at the await below until onResult stores a result and counts
     * down.
     */
    private val resultLatch = CountDownLatch(1)
    /**
     * Assigned an empty result early in execute and replaced in onResult; reading it before either
     * assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var throughputServerResponseTestResult: ThroughputServerResponseTestResult
    private val connectionListener = ConnectionChangeHandler(this)

    override fun execute(testId: Long, taskName: String, dataEndpoint: String, secure: Boolean) {
        super.execute(testId, taskName, dataEndpoint, secure)
        // Clearing first keeps the JSON attached to the results limited to this run's events.
        eventRecorder.reset()

        // Set before the first record, so START carries an offset near zero.
        startTimeMillis = SystemClock.elapsedRealtime()

        eventRecorder.record(Event("START", null, getElapsedMillis()))
        // With no current connection nothing is logged here.
        val connection = connectionRepository.getCurrentConnection()
        if (connection != null) {
            sendConnectionEvent("CONNECTION_DETECTED", connection)
        }
        connectionRepository.removeListener(connectionListener)
        // Stopping before swapping the listener and restarting means the detector reports through
        // a callback tied to this run's recorder.
        continuousNetworkDetector.stop()
        continuousNetworkDetector.networkListener = ContinuousNetworkCallback(this, eventRecorder)
        continuousNetworkDetector.start()
        serviceStateDetector.stop()
        serviceStateDetector.listener = ServiceStateListener(this, eventRecorder)
        serviceStateDetector.start(context)

        // Server list, default server, packet count, size, delay and timeout all come from this
        // config.
        val config = getConfig().measurementConfig.serverResponseTestConfig

        throughputServerResponseTestResult = ThroughputServerResponseTestResult()

        val serverResponseTestHost = ThroughputTestContext(config, locationRepository)
        serverResponseTestHost.listener = this
        AppContextHolder.context = context
        val result = ThroughputServerResponseTestResult()
        // The listener is this task, so this reaches the empty onProgress.
        serverResponseTestHost.listener?.onProgress(result)

        // A null location skips nearest-server selection and leaves the default server in use.
        val geoPoint: GeoPoint? = serverResponseTestHost.locationRepository.location

        //Init the Known Test Server Array
        var testServersArray: ArrayList<ServerListParser.Server>? = null
        try {
            val servers = config.testServers
            if (servers != null) {
                // A parse failure is caught below, leaves the list null and so falls back to the
                // default server.
                testServersArray = ServerListParser.parse(servers)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Closest test server, if one is found
        var hostServer: ServerListParser.Server? = null

        try {
            if (testServersArray != null && geoPoint != null) {
                //Check for closest Server

                val devLoc =
                    Location("LastDevLoc")
                devLoc.latitude = geoPoint.latitude
                devLoc.longitude = geoPoint.longitude
                // Starting at Double.MAX_VALUE lets the first measurable server become the
                // candidate.
                var minDist: Double = Double.MAX_VALUE
                // The device is treated like each server: if either coordinate equals -32768.0, no
                // distance is computed.
                if ((devLoc.latitude != -32768.0) && (devLoc.longitude != -32768.0)) {
                    for (s in testServersArray) {
                        if (s.latitude != -32768.0 && s.longitude != -32768.0) { // Skip servers without a location
                            val testLoc =
                                Location("Server Loc")
                            testLoc.latitude = s.latitude
                            testLoc.longitude = s.longitude
                            if (LocationUtils
                                    .isValidLocation(testLoc) && LocationUtils
                                    .isValidLocation(devLoc)
                            ) {
                                // distanceTo gives metres as a Float. For example, servers at 120
                                // km and then 40 km: 40000 < 120000, so the second wins; on a tie
                                // the earlier server is kept.
                                val dist: Double = testLoc.distanceTo(devLoc).toDouble()
                                if (dist < minDist) {
                                    minDist = dist
                                    hostServer = s
                                }
                            }
                        }
                    }
                }
            }
        } catch (ex: Exception) {
        }

        // The default address is used when there is no list, no location, or no server that passes
        // the checks.
        val hostAddr = hostServer?.address ?: config.testServerDefault
        // The result starts as ERROR; a generic exception leaves it that way, and every other
        // outcome below overwrites it.
        val probeResult = ProbeResult(
            config.packetCount,
            config.packetSizeBytes,
            config.packetDelayMs,
            hostAddr,
            PingStatus.ERROR.value
        )

        val probeTest = ServerResponseTest()
        // Holding probeTest's monitor is required for the wait() call below. Without it, wait() throws
        // IllegalMonitorStateException.
        synchronized(probeTest) {
            probeTest.finished = false
            // timings[0] is the progress value polled below: zero means nothing sent yet, -1 maps
            // to ERROR, and any other negative value maps to SEND_PACKET_ERROR.
            probeTest.timings = LongArray(1)
            var receiver: Future<*>? = null
            var probeTask: ServerResponseTest.ProbeTask? = null
            try {
                probeTest.socket = DatagramSocket()
                // This 2000 ms receive timeout applies to the socket; config.timeoutMs separately
                // bounds the wait loop.
                probeTest.socket.soTimeout = 2000
                val dnsStart = SystemClock.elapsedRealtime()
                val hostAddrInet = InetAddress.getByName(hostAddr)
                // DNS time in ms measured around getByName; an unresolvable host throws
                // UnknownHostException, which yields DNS_ERROR.
                probeResult.dnsLookupTime = (SystemClock.elapsedRealtime() - dnsStart).toInt()
                probeResult.ip = hostAddrInet.hostAddress
                probeTest.sendProbes(config.packetCount, config.packetSizeBytes, config.timeoutMs)
                // The deadline is computed after sendProbes returns, so the timeout window counts
                // from that point.
                val endTime = SystemClock.elapsedRealtime() + config.timeoutMs
                probeTask = ServerResponseTest.ProbeTask(
                    probeTest.socket,
                    hostAddrInet,
                    config.packetCount,
                    config.packetSizeBytes,
                    config.packetDelayMs,
                    probeTest.ProbeCallback()
                )
                // The Future is kept so the finally block can cancel it.
                receiver = probeTask.start()
                // Set when the wait ends on a timeout or a send error instead of completion
                var stoppedEarly = false
                // The else branch calls wait(20), which releases probeTest's monitor while
                // sleeping up to 20 ms and then rechecks finished and the deadline.
                while (!probeTest.finished) {
                    val anySent = probeTest.timings[0] != 0L
                    val sendFailed = probeTest.timings[0] < 0L
                    // Example with timeoutMs 5000: at the deadline, timings[0] still 0 gives
                    // ERROR, and a positive value gives TIMEOUT.
                    if (SystemClock.elapsedRealtime() >= endTime || sendFailed) { // we're done
                        probeResult.testStatus = if (sendFailed) {
                            if (probeTest.timings[0] == -1L) PingStatus.ERROR.value else PingStatus.SEND_PACKET_ERROR.value
                        } else if (anySent) {
                            PingStatus.TIMEOUT.value
                        } else {
                            PingStatus.ERROR.value
                        }
                        stoppedEarly = true
                        break
                    } else {
                        (probeTest as java.lang.Object).wait(20)
                    }
                }
                if (!stoppedEarly) {
                    // Read only after a normal finish; a missing status key yields ERROR.
                    val state = probeTest.resultData.getInt("srtest_5", PingStatus.ERROR.value)
                    val sent =
                        probeTest.resultData.getLongArray("srtest_2")
                    // With no sent array, or a first send time of zero, there is no probe data, so
                    // the status from resultData is reported as is.
                    if (sent == null || sent[0] == 0L) {
                        probeResult.testStatus = state
                    } else {
                        val returned =
                            probeTest.resultData.getIntArray("srtest_3")
                        probeResult.fill(probeTest.timings, sent, returned)
                        // computeResults fills in the statistics, and the valid flag then chooses
                        // between COMPLETED and ERROR.
                        ServerResponseTest.computeResults(config, sent, probeTest.timings, returned, probeResult)
                        probeResult.testStatus = if (probeResult.valid) PingStatus.COMPLETED.value else PingStatus.ERROR.value
                    }
                }
            } catch (ex: UnknownHostException) {
                probeResult.testStatus = PingStatus.DNS_ERROR.value
            } catch (ex: SocketException) {
                probeResult.testStatus = PingStatus.SOCKET_OPEN_FAILURE.value
            } catch (ex: Exception) {
            } finally {
                // Runs on every path: releases the probe, closes the socket if it is still open,
                // cancels the receiver without interrupting it, and closes the probe task.
                probeTest.release()
                if (probeTest.socket != null && !probeTest.socket.isClosed()) {
                    probeTest.socket.close()
                }
                receiver?.cancel(false)
                probeTask?.close()
            }
        }
        // Joins the host name and the resolved IP; the IP is unset when DNS failed.
        val host = CommonUtils.arrayToString(arrayOf(probeResult.host, probeResult.ip))
        val testResult = ThroughputServerResponseTestResult(
            probeResult.minLatency,
            probeResult.maxLatency,
            probeResult.avgLatency,
            probeResult.minJitter,
            probeResult.maxJitter,
            probeResult.avgJitter,
            probeResult.packetsSent,
            probeResult.packetsDiscarded,
            probeResult.packetsDiscardPercent,
            probeResult.packetsLost,
            probeResult.packetsLostPercent,
            host,
            probeResult.numberOfPackets,
            probeResult.packetSize,
            probeResult.packetDelay,
            probeResult.testStatus,
            probeResult.dnsLookupTime,
            probeResult.sentTimes,
            probeResult.receivedTimes,
            probeResult.receivedPackets
        )
        // The listener was set to this task, so this call reaches onResult and releases the latch.
        // If it stays null, the await blocks.
        serverResponseTestHost.listener?.onResult(testResult)
        // With a count of one, a second execute on the same instance finds the latch already at
        // zero and does not wait.
        resultLatch.await()
        // This first delivery is built before FINISH is recorded, so only the onComplete payload
        // contains FINISH.
        callback?.onResult(taskTypeName, createResult(throughputServerResponseTestResult, eventRecorder.toJson()))
        super.finishTask(taskName, testId)
        eventRecorder.record(Event("FINISH", null, getElapsedMillis()))

        // The listener is removed at the start of execute and only added back here, so
        // CONNECTION_CHANGED events come from connection changes after a run ends.
        connectionRepository.addListener(connectionListener)

        continuousNetworkDetector.stop()
        // Clearing the listeners after stopping keeps detector callbacks from writing into this
        // task's recorder.
        continuousNetworkDetector.networkListener = null
        serviceStateDetector.stop()
        serviceStateDetector.listener = null
        callback?.onComplete(taskTypeName, createResult(throughputServerResponseTestResult, eventRecorder.toJson()))
    }

    override fun stop(taskName: String, testId: Long) {
        super.stop(taskName, testId)
        // The STOP offset is relative to the most recent execute start.
        eventRecorder.record(Event("STOP", null, getElapsedMillis()))
    }

    private fun getElapsedMillis(): Long {
        return SystemClock.elapsedRealtime() - startTimeMillis
    }

    override fun elapsedTimeMillis(): Long = getElapsedMillis()

    /**
     * Combines identity fields (endpoint, job id, task name, wall-clock time, task id) with the
     * measurement fields and the events JSON.
     */
    private fun createResult(
        result: ThroughputServerResponseTestResult,
        events: String
    ): ThroughputServerResponseResult {
        return ThroughputServerResponseResult(
            dataEndpoint, getJobId(), getTaskName(), System.currentTimeMillis(), taskId,
            JobType.THROUGHPUT_SERVER_RESPONSE.name,
            result.minLatency,
            result.maxLatency,
            result.avgLatency,
            result.minJitter,
            result.maxJitter,
            result.avgJitter,
            result.packetsSent,
            result.packetsDiscarded,
            result.packetsDiscardPercent,
            result.packetsLost,
            result.packetsLostPercent,
            result.testServer,
            result.numberOfPackets,
            result.packetSize,
            result.packetDelay,
            result.testStatus,
            result.dnsLookupTime,
            result.sentTimes,
            result.receivedTimes,
            result.receivedPackets,
            events
        )
    }

    /**
     * Each event carries the connection's id and start time as parameters, stamped with the
     * elapsed time since execute started.
     */
    override fun sendConnectionEvent(eventName: String, connection: Connection) {
        val idParam = EventParam(connection.id, "ID")
        val startTimeParam = EventParam(connection.startTime, "START_TIME")
        val connectionEvent = Event(eventName, arrayOf(idParam, startTimeParam), getElapsedMillis())
        eventRecorder.record(connectionEvent)
    }

    /**
     * Progress results are ignored.
     */
    override fun onProgress(result: ThroughputServerResponseTestResult) {}

    override fun onResult(result: ThroughputServerResponseTestResult) {
        // Stored for both deliveries at the end of execute.
        throughputServerResponseTestResult = result
        // Counting down after the assignment lets execute, once released from await, read the
        // stored result.
        resultLatch.countDown()
    }

    override fun getTypeName(): String {
        return taskTypeName
    }
}
