package app.throughput

import android.os.SystemClock
import app.json.EventRecorder
import app.monitor.SpeedTestSettings
import app.uploader.UploadCompletionCallback
import app.uploadprovider.ServerSelectorDependencies
import event.Event
import java.net.InetAddress
import java.util.concurrent.BrokenBarrierException
import java.util.concurrent.CyclicBarrier
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * A multi-thread speed test against one CDN server, the part its upload and download forms share.
 * The job sizes [threadBarrier] for its transfer threads, itself and the OS traffic thread; all
 * start together at the barrier, move bytes while [isRunning], and [scheduleCompletion] ends them
 * after [testDuration] ms, sampling the bytes every [samplingInterval] ms on the way. [baseListener]
 * is told of each sample and of the result; [listener] of the end.
 */
abstract class UploadTestBase(
    val testDuration: Int,
    val threadCount: Int,
    val speedTestConfig: SpeedTestSettings,
    val serverSelectorDependencies: ServerSelectorDependencies,
    val eventRecorder: EventRecorder,
    val connectionMonitor: ConnectionMonitor?,
    val trafficMonitor: TrafficMonitor?,
    val payloadSize: Int,
    val chunkSize: Int,
    val samplingInterval: Int,
    val maxSamples: Int,
    val baseListener: Listener
) {
    /** Told as the test goes. */
    interface Listener {
        fun onProgressUpdated(result: UploadResult?)

        fun onResultUpdated(result: UploadResult?)

        fun onUnknownError(e: Exception)
    }

    /** Told once when the test ends. */
    interface CompletionListener {
        fun onError()

        fun onFinished()
    }

    enum class TestType { DOWNLOAD, UPLOAD }

    @Volatile
    var listener: CompletionListener? = null

    /** elapsedRealtime when the test started; event times count from it. */
    var startTime: Long = 0L

    lateinit var threadBarrier: CyclicBarrier
    lateinit var result: UploadResult
    lateinit var testType: TestType

    @Volatile
    var uploadProvider: UploadProvider? = null

    val threads: MutableList<Thread> = ArrayList()

    @Volatile
    var failed = false

    @Volatile
    private var running = false

    @Volatile
    private var transferStart = 0L

    @Volatile
    private var ended = false

    /** Waits at the barrier with the other threads, then restarts the OS traffic count from there. */
    val dataTrafficRunnable = Runnable {
        try {
            threadBarrier.await()
        } catch (e: InterruptedException) {
            return@Runnable
        } catch (e: BrokenBarrierException) {
            return@Runnable
        }
        trafficMonitor?.startMonitoring(serverSelectorDependencies.context)
    }

    fun isRunning(): Boolean = running

    /** Ms since [startTime]: the time of an event recorded now. */
    fun elapsedTimeMillis(): Long = SystemClock.elapsedRealtime() - startTime

    fun recordEvent(name: String, value: Any?) {
        val params = if (value == null) null else arrayOf(Event.EventParam(value, "VALUE"))
        eventRecorder.record(Event(name, params, elapsedTimeMillis()))
    }

    /** Makes the test ready to run as [type] into [result]. */
    open fun prepare(type: TestType, result: UploadResult) {
        testType = type
        this.result = result
        result.bufferSampleTimes = ArrayList()
        result.bufferSamples = ArrayList()
        result.osTrafficSampleTimes = ArrayList()
        result.osTrafficSamples = ArrayList()
        running = true
        ended = false
    }

    /** True when the OS counts the app's bytes, so the result can go by them. */
    fun usesOsTraffic(): Boolean = trafficMonitor?.isSupported() == true

    fun startThread(runnable: Runnable, name: String) {
        val thread = Thread(runnable, name)
        synchronized(this) {
            threads.add(thread)
        }
        thread.start()
    }

    /** A transfer thread reached [host]: the first one stores the server and starts the clock. */
    fun onTransferStarted(host: String) {
        synchronized(this) {
            if (transferStart != 0L) {
                return
            }
            transferStart = SystemClock.elapsedRealtime()
            result.uploadStartTime = System.currentTimeMillis()
            result.uploadHost = host
        }
        val ip = try {
            InetAddress.getByName(host).hostAddress ?: ""
        } catch (e: Exception) {
            ""
        }
        result.uploadIp = ip
        recordEvent("SERVER_CONNECTED", host)
    }

    /** Counts [bytes] a transfer thread moved. */
    fun addBytes(bytes: Int) {
        synchronized(this) {
            result.bufferTotalBytes += bytes
        }
    }

    /** The bytes the OS counted [elapsedMs] after the transfer started. */
    fun onOsTraffic(elapsedMs: Long, bytes: Long) {
        synchronized(this) {
            result.osTrafficDuration = elapsedMs
            result.osTrafficTotalBytes = bytes
            val times = result.osTrafficSampleTimes ?: return
            if (times.size < maxSamples) {
                times.add(elapsedMs)
                result.osTrafficSamples?.add(bytes)
            }
        }
    }

    /** A transfer thread failed: it is recorded and the thread ends. */
    fun onThreadError(e: Exception) {
        eventRecorder.recordError(e, elapsedTimeMillis())
        baseListener.onUnknownError(e)
    }

    /** Takes a sample of the bytes moved so far. */
    fun sample() {
        val start = transferStart
        if (start == 0L || !running) {
            return
        }
        synchronized(this) {
            val elapsed = SystemClock.elapsedRealtime() - start
            result.bufferDuration = elapsed
            val times = result.bufferSampleTimes
            if (times != null && times.size < maxSamples) {
                times.add(elapsed)
                result.bufferSamples?.add(result.bufferTotalBytes)
            }
        }
        baseListener.onProgressUpdated(result)
    }

    /** Ends the test: stops the threads and monitors, and tells of the result and the end. */
    fun complete() {
        synchronized(this) {
            if (ended) {
                return
            }
            ended = true
        }
        sample()
        running = false
        val start = transferStart
        if (start != 0L) {
            result.bufferDuration = SystemClock.elapsedRealtime() - start
        }
        val toJoin = synchronized(this) { ArrayList(threads) }
        for (thread in toJoin) {
            thread.interrupt()
            try {
                thread.join(JOIN_TIMEOUT_MS)
            } catch (e: InterruptedException) {
                break
            }
        }
        stopMonitors()
        baseListener.onResultUpdated(result)
        if (result.bufferTotalBytes == 0L) {
            failed = true
            listener?.onError()
        } else {
            listener?.onFinished()
        }
    }

    fun stopMonitors() {
        connectionMonitor?.stopMonitoring()
        trafficMonitor?.stopMonitoring()
    }

    /** Stops whatever still runs. */
    fun release() {
        running = false
        synchronized(this) {
            threads.forEach { it.interrupt() }
        }
        stopMonitors()
    }

    companion object {
        private const val JOIN_TIMEOUT_MS = 2_000L

        /**
         * Samples the test every samplingInterval ms and completes it testDuration ms from now, on
         * a thread of its own; [provider] is the test's prepared provider.
         */
        @JvmStatic
        fun scheduleCompletion(provider: UploadProvider, callback: UploadCompletionCallback) {
            val test = callback.test
            val scheduler = Executors.newSingleThreadScheduledExecutor()
            val interval = maxOf(test.samplingInterval, 1).toLong()
            scheduler.scheduleAtFixedRate({ test.sample() }, interval, interval, TimeUnit.MILLISECONDS)
            scheduler.schedule({
                try {
                    callback.run()
                } finally {
                    scheduler.shutdownNow()
                }
            }, maxOf(test.testDuration, 0).toLong(), TimeUnit.MILLISECONDS)
        }
    }
}
