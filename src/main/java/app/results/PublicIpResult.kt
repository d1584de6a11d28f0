package app.results

/**
 * The PUBLIC_IP result: the header of the run (endpoint, ids, task, job type, time) and the
 * device's public IP and local IPs; either may be missing.
 */
data class PublicIpResult(
    val dataEndpoint: String,
    val id: Long,
    val taskName: String,
    val jobType: String,
    val taskId: Long,
    val timeOfResult: Long,
    val publicIp: String?,
    val localIps: String?
)
