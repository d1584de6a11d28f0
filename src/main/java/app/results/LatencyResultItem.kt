package app.results

import app.data.DataEntry

/**
 * The latency the LATENCY job measured to one speed-test server, as the task's later speed tests
 * read it from the task's shared job data to pick their server: the server, and its round-trip
 * times in ms (null when none answered).
 */
data class LatencyResultItem(
    val endpointName: String,
    val endpointUrl: String,
    val hostname: String?,
    val ip: String?,
    val mean: Float?,
    val median: Float?,
    val min: Int?,
    val max: Int?,
    val success: Float
) : DataEntry
