package app.speedtest

import android.app.Application
import android.os.SystemClock
import app.appcompat.TelephonyInfoProvider
import app.config.PacketTestConfig
import app.detector.ServiceStateDetector
import app.detector.ServiceStateDetectorFactory
import app.jobs.AbstractTestTask
import app.json.EventRecorder
import app.reporting.CrashReporter
import app.results.UdpResult
import app.service.DataStore
import app.test.TestFactory
import app.time.DateTimeRepository
import app.util.CommonUtils2
import event.Event
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketException
import java.net.URI
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.LockSupport

/**
 * Job type 12: the UDP packet tests of the config (measurement config udpTestConfigs), one after
 * the other. A test sends its packets to the test server (url, remote port) at the target send
 * rate, counting the packet and header bytes, and counts the echoes the server sends back until
 * it has all it should (echo factor per packet) or [ECHO_WAIT_MS] after the last packet. While a
 * test runs, the cellular service state is watched and each change is recorded in the test's
 * events, with the connection type at the start and any error. Each test gives a result; the last
 * one completes the job. The server's host and IP are kept in the task's shared job data.
 */
class ServiceStateJob(
    private val application: Application,
    private val testFactory: TestFactory,
    private val dateTimeRepository: DateTimeRepository,
    private val serviceStateDetectorFactory: ServiceStateDetectorFactory,
    private val telephonyInfoProvider: TelephonyInfoProvider,
    private val crashReporter: CrashReporter,
    private val dataStore: DataStore,
    jobIdFactory: CommonUtils2
) : AbstractTestTask(jobIdFactory) {

    @Volatile
    private var socket: DatagramSocket? = null

    @Volatile
    private var stopped = false

    override fun getTypeName() = JobType.SERVICE_STATE.name

    override fun execute(id: Long, taskName: String, dataEndpoint: String, isManualExecution: Boolean) {
        super.execute(id, taskName, dataEndpoint, isManualExecution)
        stopped = false
        val measurementConfig = getConfig().measurementConfig
        val tests = measurementConfig.udpTestConfigs
        if (tests.isEmpty()) {
            callback?.onError(getTypeName(), "No UDP test configured")
            resetTask(taskName, id)
            return
        }
        val serviceStateConfig = measurementConfig.cellConfig.serviceStateConfig
        val detector = serviceStateDetectorFactory.create(
            telephonyInfoProvider.findDefaultPhoneState().telephonyManager,
            serviceStateConfig.detectNrState,
            serviceStateConfig.useRegexNrState
        )
        var last: UdpResult? = null
        for (test in tests) {
            if (stopped) {
                break
            }
            val result = runTest(test, detector, id, taskName, dataEndpoint)
            last = result
            callback?.onResult(getTypeName(), result)
        }
        // A stopped job was ended by stop().
        if (stopped || last == null) {
            return
        }
        finishTask(taskName, id)
        callback?.onComplete(getTypeName(), last)
    }

    override fun stop(taskName: String, id: Long) {
        stopped = true
        socket?.close()
        super.stop(taskName, id)
    }

    private fun runTest(test: PacketTestConfig, detector: ServiceStateDetector, id: Long, taskName: String, dataEndpoint: String): UdpResult {
        val events = EventRecorder()
        val start = SystemClock.elapsedRealtime()
        val elapsed = { SystemClock.elapsedRealtime() - start }
        events.record(Event("START", arrayOf(Event.EventParam(testFactory.connectionStateProvider.connectionType(), "CONNECTION_TYPE")), 0L))
        detector.listener = object : ServiceStateDetector.Listener {
            override fun onServiceStateChanged(voiceState: Int, dataState: Int?, nrState: Int?) {
                events.record(
                    Event(
                        "SERVICE_STATE",
                        arrayOf(Event.EventParam(voiceState, "VOICE"), Event.EventParam(dataState, "DATA"), Event.EventParam(nrState, "NR")),
                        elapsed()
                    )
                )
            }
        }
        detector.start(application)
        var sent = 0
        val received = AtomicInteger()
        try {
            val host = hostOf(test.url)
            val address = InetAddress.getByName(host)
            dataStore.putHost(host, id)
            dataStore.putIp(address.hostAddress, id)
            val datagramSocket = try {
                DatagramSocket(test.localPort)
            } catch (e: SocketException) {
                // The configured local port is taken: any free port will do.
                DatagramSocket()
            }
            socket = datagramSocket
            val receiver = Thread({ receiveEchoes(datagramSocket, received) }, "UdpTestReceiver").apply {
                isDaemon = true
                start()
            }
            sent = sendPackets(datagramSocket, address, test)
            events.record(Event("SENT", arrayOf(Event.EventParam(sent, "PACKETS")), elapsed()))
            // Echoes still on their way are waited for, up to a limit.
            val expected = sent * maxOf(test.echoFactor, 1)
            val deadline = SystemClock.elapsedRealtime() + ECHO_WAIT_MS
            while (!stopped && received.get() < expected && SystemClock.elapsedRealtime() < deadline) {
                Thread.sleep(POLL_MS)
            }
            datagramSocket.close()
            receiver.join(ECHO_WAIT_MS)
        } catch (e: IOException) {
            events.recordError(e, elapsed())
        } catch (e: InterruptedException) {
            events.recordError(e, elapsed())
        } catch (e: RuntimeException) {
            crashReporter.report(e, "UDP test ${test.testName} failed")
            events.recordError(e, elapsed())
        } finally {
            socket?.close()
            socket = null
            detector.stop()
            detector.listener = null
        }
        events.record(Event("FINISH", arrayOf(Event.EventParam(received.get(), "PACKETS")), elapsed()))
        return UdpResult(
            getJobId(),
            id,
            taskName,
            getTypeName(),
            dataEndpoint,
            dateTimeRepository.currentEpochMillis(),
            test.testName,
            test.url,
            sent,
            received.get(),
            test.payloadLengthBytes,
            test.targetSendRateKbps,
            events.toJson()
        )
    }

    /**
     * Sends the test's packets, each with its sequence number at the start of the payload, spaced
     * so that packet and header bytes go at the target rate; gives the count sent.
     */
    private fun sendPackets(socket: DatagramSocket, address: InetAddress, test: PacketTestConfig): Int {
        val payload = ByteArray(maxOf(test.payloadLengthBytes, 0))
        val bitsPerPacket = (payload.size + maxOf(test.packetHeaderSizeBytes, 0)) * 8L
        val intervalNanos = if (test.targetSendRateKbps > 0) bitsPerPacket * 1_000_000L / test.targetSendRateKbps else 0L
        var next = System.nanoTime()
        var sent = 0
        for (sequence in 0 until test.numberPacketsToSend) {
            if (stopped) {
                break
            }
            if (payload.size >= Int.SIZE_BYTES) {
                ByteBuffer.wrap(payload).putInt(0, sequence)
            }
            socket.send(DatagramPacket(payload, payload.size, address, test.remotePort))
            sent++
            next += intervalNanos
            val wait = next - System.nanoTime()
            if (wait > 0) {
                LockSupport.parkNanos(wait)
            }
        }
        return sent
    }

    /** Counts the datagrams that come back until the socket is closed. */
    private fun receiveEchoes(socket: DatagramSocket, received: AtomicInteger) {
        val buffer = ByteArray(MAX_DATAGRAM)
        while (!socket.isClosed) {
            try {
                socket.receive(DatagramPacket(buffer, buffer.size))
                received.incrementAndGet()
            } catch (e: IOException) {
                break
            }
        }
    }

    /** The host of a test url: the url itself, or the host of a url with a scheme. */
    private fun hostOf(url: String): String =
        if (url.contains("://")) URI(url).host ?: url else url

    private companion object {
        const val ECHO_WAIT_MS = 2_000L
        const val POLL_MS = 10L
        const val MAX_DATAGRAM = 65_535
    }
}
