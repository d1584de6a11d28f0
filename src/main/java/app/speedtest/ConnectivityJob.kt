package app.speedtest

import app.jobs.AbstractTestTask
import app.network.DevicePublicIpRepository
import app.network.NetworkCapabilityRepository
import app.results.PublicIpResult
import app.service.NetworkMonitor
import app.time.DateTimeRepository
import app.util.CommonUtils2

/**
 * Job type 19: reports how the device reaches the internet: its public IP on the current
 * connection (looked up again only when the last one is stale or was found on another connection
 * type) and the addresses of its network interfaces. The public IP is null when it can't be found,
 * e.g. without a connection.
 */
class ConnectivityJob(
    private val publicIpRepository: DevicePublicIpRepository,
    private val dateTimeRepository: DateTimeRepository,
    private val networkMonitor: NetworkMonitor,
    private val networkCapability: NetworkCapabilityRepository,
    jobIdFactory: CommonUtils2
) : AbstractTestTask(jobIdFactory) {

    override fun getTypeName() = JobType.CONNECTIVITY.name

    override fun execute(id: Long, taskName: String, dataEndpoint: String, isManualExecution: Boolean) {
        super.execute(id, taskName, dataEndpoint, isManualExecution)
        val now = dateTimeRepository.currentEpochMillis()
        // The legacy type of the active network; -1 when there is none.
        val connectionType = networkMonitor.getActiveNetworkType().takeIf { it != -1 }
        val publicIp = publicIpRepository.publicIp(connectionType, networkCapability.current()?.isNotVpn, now).ip
        val result = PublicIpResult(
            dataEndpoint, getJobId(), taskName, getTypeName(), id, now, publicIp, publicIpRepository.localIps()
        )
        callback?.onResult(getTypeName(), result)
        finishTask(taskName, id)
        callback?.onComplete(getTypeName(), result)
    }
}
