package app.results

import app.result.ResultData

/** The THROUGHPUT_SERVER_RESPONSE job's result: latency and jitter of UDP packets to a test server. */
data class ThroughputServerResponseResult(
    override val dataEndpoint: String,
    override val id: Long,
    override val taskName: String,
    override val timeOfResult: Long,
    override val taskId: Long,
    override val jobType: String,
    val minLatency: Double,
    val maxLatency: Double,
    val avgLatency: Double,
    val minJitter: Double,
    val maxJitter: Double,
    val avgJitter: Double,
    val packetsSent: Int,
    val packetsDiscarded: Int,
    val packetsDiscardedPercentage: Double,
    val packetsLost: Int,
    val packetsLostPercentage: Double,
    val testServer: String,
    val numberOfPackets: Int,
    val packetSize: Int,
    val packetDelay: Int,
    val testStatus: Int,
    val dnsLookupTime: Int,
    val sentTimes: String,
    val receivedTimes: String,
    val receivedPackets: String,
    val events: String?,
) : ResultData()
