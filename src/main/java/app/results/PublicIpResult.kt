package app.results

import app.result.ResultData

/**
 * The PUBLIC_IP result: the header of the run (endpoint, ids, task, job type, time) and the
 * device's public IP and local IPs; either may be missing.
 */
data class PublicIpResult(
    override val dataEndpoint: String,
    override val id: Long,
    override val taskName: String,
    override val jobType: String,
    override val taskId: Long,
    override val timeOfResult: Long,
    val publicIp: String?,
    val localIps: String?
) : ResultData()
