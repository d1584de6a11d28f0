package app.results

import app.result.ResultData

/**
 * The result of a UDP packet test: the test and its server, the packets sent and received back,
 * and the payload size and send rate they were sent with.
 */
data class UdpResult(
    override val id: Long,
    override val taskId: Long,
    override val taskName: String,
    override val jobType: String,
    override val dataEndpoint: String,
    override val timeOfResult: Long,
    val testName: String,
    val url: String,
    val packetsSent: Int,
    val packetsReceived: Int,
    val payloadLengthBytes: Int,
    val targetSendRateKbps: Int,
    val events: String?,
) : ResultData()
