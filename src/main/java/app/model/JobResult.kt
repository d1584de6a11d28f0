package app.model

/** A latency result as JobResultMapper stores it: the server, its round-trip times and the probes' outcome. */
data class JobResult(
    val endpointName: String?,
    val endpointUrl: String?,
    val hostname: String?,
    val mean: Float?,
    val median: Float?,
    val min: Int?,
    val max: Int?,
    val nr: Int?,
    val full: String?,
    val ip: String?,
    val success: Float?,
    val results: String?
)
