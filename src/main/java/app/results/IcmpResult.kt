package app.results

import app.result.ResultData

/**
 * The THROUGHPUT_ICMP job's result: the ping settings, the latencies and packet counts measured,
 * and the traceroute run with it. A value that was not measured is null.
 */
data class IcmpResult(
    override val id: Long,
    override val taskId: Long,
    override val taskName: String,
    override val timeOfResult: Long,
    override val dataEndpoint: String,
    override val jobType: String,
    val packetCount: Int?,
    val packetSize: Int?,
    val packetDelay: Int?,
    val arguments: String?,
    val testStatus: Int?,
    val testServer: String?,
    val maxLatency: Double?,
    val minLatency: Double?,
    val avgLatency: Double?,
    val packetsSent: Int?,
    val packetsLost: Int?,
    val packetsLostPercentage: Double?,
    val bytesSent: Int?,
    val tracerouteTestStatus: Int?,
    val tracerouteNodeInfo: String?,
    val tracerouteTtl: Int?,
    val events: String?,
) : ResultData()
