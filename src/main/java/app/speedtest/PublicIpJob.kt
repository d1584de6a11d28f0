package app.speedtest

import app.jobs.AbstractTestTask
import app.network.DevicePublicIpRepository
import app.results.PublicIpResult
import app.service.LocationSource
import app.time.DateTimeRepository
import app.util.CommonUtils2

/**
 * Job type 22: looks up the device's public IP now, which [publicIpRepository] keeps as the last
 * public IP, and reports it with the device's local IPs. The result is not stored for upload; the
 * CONNECTIVITY job's is.
 */
class PublicIpJob(
    private val dateTimeRepository: DateTimeRepository,
    private val sessionManager: LocationSource,
    private val publicIpRepository: DevicePublicIpRepository,
    jobIdFactory: CommonUtils2
) : AbstractTestTask(jobIdFactory) {

    override fun getTypeName() = JobType.PUBLIC_IP.name

    override fun execute(id: Long, taskName: String, dataEndpoint: String, isManualExecution: Boolean) {
        super.execute(id, taskName, dataEndpoint, isManualExecution)
        val now = dateTimeRepository.currentEpochMillis()
        val publicIp = publicIpRepository.lookUp(null, null, now)
        if (publicIp.ip == null) {
            callback?.onError(getTypeName(), "The public IP could not be looked up")
            resetTask(taskName, id)
            return
        }
        val result = PublicIpResult(
            dataEndpoint, getJobId(), taskName, getTypeName(), id, now, publicIp.ip, publicIpRepository.localIps()
        )
        callback?.onResult(getTypeName(), result)
        finishTask(taskName, id)
        callback?.onComplete(getTypeName(), result)
    }
}
