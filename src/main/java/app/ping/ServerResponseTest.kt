package app.ping

import android.os.Bundle
import android.os.SystemClock
import app.config.ServerResponseTestConfig
import app.speedtest.engine.PingStatus
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.nio.ByteBuffer
import java.util.Random
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * One server response test: UDP probes sent over [socket] to a server that echoes them back. The
 * caller holds this object's monitor and waits on it; [ProbeCallback] stores what the probes did
 * and sets [finished] and notifies when they are done. Then [timings] holds each probe's echo time
 * and [resultData] the send times ("srtest_2"), the echo counts ("srtest_3") and the state
 * ("srtest_5").
 */
class ServerResponseTest {

    @Volatile
    var finished = false

    /**
     * Before the probes are done, timings[0] is 0 until the first probe is sent, then its send time;
     * a negative value tells a failure (-1: error, -2: a probe could not be sent).
     */
    @Volatile
    var timings: LongArray = LongArray(1)

    lateinit var socket: DatagramSocket

    val resultData = Bundle()

    private var sentTimes = LongArray(0)
    private var receivedTimes = LongArray(0)
    private var returned = IntArray(0)

    /** Makes ready to record [count] probes of [size] bytes, each waited for up to [timeoutMs]. */
    fun sendProbes(count: Int, size: Int, timeoutMs: Long) {
        synchronized(this) {
            sentTimes = LongArray(count)
            receivedTimes = LongArray(count)
            returned = IntArray(count)
            resultData.clear()
        }
    }

    /** Ends the test: what the probes do from here on is not recorded. */
    fun release() {
        synchronized(this) {
            finished = true
        }
    }

    /** Records the probes of the test into this object. */
    inner class ProbeCallback {
        fun onSent(index: Int, timeNanos: Long) {
            synchronized(this@ServerResponseTest) {
                if (index < sentTimes.size) {
                    sentTimes[index] = timeNanos
                }
                if (timings[0] == 0L) {
                    timings[0] = timeNanos
                }
            }
        }

        fun onSendError(code: Long) {
            synchronized(this@ServerResponseTest) {
                timings[0] = code
                (this@ServerResponseTest as Object).notifyAll()
            }
        }

        fun onReceived(index: Int, timeNanos: Long) {
            synchronized(this@ServerResponseTest) {
                if (index in receivedTimes.indices) {
                    if (receivedTimes[index] == 0L) {
                        receivedTimes[index] = timeNanos
                    }
                    returned[index]++
                }
            }
        }

        fun onFinished(state: Int) {
            synchronized(this@ServerResponseTest) {
                if (finished) {
                    return
                }
                resultData.putLongArray("srtest_2", sentTimes)
                resultData.putIntArray("srtest_3", returned)
                resultData.putInt("srtest_5", state)
                timings = receivedTimes
                finished = true
                (this@ServerResponseTest as Object).notifyAll()
            }
        }
    }

    /**
     * Sends [count] probes of [size] bytes to [address] (the socket's port is taken from
     * [PORT]), [delayMs] apart, and takes their echoes until each has come back or none has come for
     * the socket's timeout after the last send. Each probe carries its index and send time.
     */
    class ProbeTask(
        private val socket: DatagramSocket,
        private val address: InetAddress,
        private val count: Int,
        private val size: Int,
        private val delayMs: Int,
        private val callback: ProbeCallback
    ) {
        private val executor: ExecutorService = Executors.newFixedThreadPool(2)

        fun start(): Future<*> {
            val receiver = executor.submit { receive() }
            executor.submit { send() }
            return receiver
        }

        fun close() {
            executor.shutdownNow()
        }

        private fun send() {
            val payload = ByteArray(maxOf(size, HEADER_SIZE))
            Random().nextBytes(payload)
            for (i in 0 until count) {
                val now = SystemClock.elapsedRealtimeNanos()
                ByteBuffer.wrap(payload).putInt(MAGIC).putInt(i).putLong(now)
                try {
                    socket.send(DatagramPacket(payload, payload.size, address, PORT))
                    callback.onSent(i, now)
                } catch (e: IOException) {
                    callback.onSendError(-2L)
                    return
                }
                if (delayMs > 0 && i < count - 1) {
                    try {
                        Thread.sleep(delayMs.toLong())
                    } catch (e: InterruptedException) {
                        return
                    }
                }
            }
        }

        private fun receive() {
            val buffer = ByteArray(maxOf(size, HEADER_SIZE) + 64)
            var received = 0
            while (received < count && !socket.isClosed) {
                val packet = DatagramPacket(buffer, buffer.size)
                try {
                    socket.receive(packet)
                } catch (e: SocketTimeoutException) {
                    break
                } catch (e: IOException) {
                    callback.onFinished(PingStatus.ERROR.value)
                    return
                }
                val now = SystemClock.elapsedRealtimeNanos()
                if (packet.length < HEADER_SIZE) {
                    continue
                }
                val data = ByteBuffer.wrap(packet.data, packet.offset, packet.length)
                if (data.int != MAGIC) {
                    continue
                }
                val index = data.int
                if (index in 0 until count) {
                    callback.onReceived(index, now)
                    received++
                }
            }
            callback.onFinished(PingStatus.COMPLETED.value)
        }
    }

    companion object {
        /** The UDP port test servers echo probes on. */
        const val PORT = 8713

        private const val MAGIC = 0x53525431
        private const val HEADER_SIZE = 16

        /** For picking one of several configured servers. */
        @JvmField
        val random = Random()

        /**
         * Computes [result]'s latency (round trip), jitter (difference of consecutive round
         * trips), loss (probes never echoed) and discards (echoes later than the config's timeout)
         * from each probe's send and echo times.
         */
        @JvmStatic
        fun computeResults(
            config: ServerResponseTestConfig,
            sent: LongArray,
            received: LongArray,
            returned: IntArray?,
            result: ProbeResult
        ) {
            val latencies = ArrayList<Double>()
            var discarded = 0
            var lost = 0
            var sentCount = 0
            for (i in sent.indices) {
                if (sent[i] <= 0L) {
                    continue
                }
                sentCount++
                val echoed = i < received.size && received[i] > 0L && (returned == null || returned[i] > 0)
                if (!echoed) {
                    lost++
                    continue
                }
                val latency = (received[i] - sent[i]) / 1_000_000.0
                if (latency > config.timeoutMs) {
                    discarded++
                } else {
                    latencies.add(latency)
                }
            }
            result.packetsSent = sentCount
            result.packetsLost = lost
            result.packetsDiscarded = discarded
            if (sentCount > 0) {
                result.packetsLostPercent = lost * 100.0 / sentCount
                result.packetsDiscardPercent = discarded * 100.0 / sentCount
            }
            if (latencies.isEmpty()) {
                result.valid = false
                return
            }
            result.minLatency = latencies.min()
            result.maxLatency = latencies.max()
            result.avgLatency = latencies.average()
            val jitters = (1 until latencies.size).map { Math.abs(latencies[it] - latencies[it - 1]) }
            if (jitters.isNotEmpty()) {
                result.minJitter = jitters.min()
                result.maxJitter = jitters.max()
                result.avgJitter = jitters.average()
            }
            result.valid = true
        }
    }
}
