// Stand-in for the server response test's UDP test servers, which can't be had: on loopback it
// echoes each datagram back to its sender, on the port the SDK's probes go to (app.ping.ServerResponseTest
// PORT). The test config lists 127.0.0.1 as the test server.
package server

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketException

class UdpEchoServer(port: Int) : AutoCloseable {

    private val socket = DatagramSocket(InetSocketAddress(InetAddress.getLoopbackAddress(), port))

    /** Datagrams echoed so far. */
    @Volatile
    var echoed = 0
        private set

    private val thread = Thread({
        val buffer = ByteArray(65_535)
        while (!socket.isClosed) {
            val packet = DatagramPacket(buffer, buffer.size)
            try {
                socket.receive(packet)
                socket.send(DatagramPacket(packet.data, packet.offset, packet.length, packet.socketAddress))
                echoed++
            } catch (e: SocketException) {
                break
            }
        }
    }, "UdpEchoServer").apply {
        isDaemon = true
        start()
    }

    override fun close() {
        socket.close()
        thread.join(1000)
    }

    companion object {
        const val PORT = 8713

        @JvmStatic
        fun start(): UdpEchoServer = UdpEchoServer(PORT)
    }
}
