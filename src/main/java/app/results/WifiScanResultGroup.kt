package app.results

import app.result.ResultData

/** The WIFI_SCAN job's result: one item per access point seen, each sent as its own report row. */
data class WifiScanResultGroup(
    override val id: Long,
    override val taskId: Long,
    override val taskName: String,
    override val jobType: String,
    override val dataEndpoint: String,
    override val timeOfResult: Long,
    val items: List<WifiScanResult>,
) : ResultData()
