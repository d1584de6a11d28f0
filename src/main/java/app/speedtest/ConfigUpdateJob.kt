package app.speedtest

import app.jobs.AbstractTestTask
import app.network.RequestResult
import app.time.DateTimeRepository
import app.util.CommonUtils2
import sdk.init.DownloadResultHandler as ConfigUpdater

/**
 * Job type 0: downloads the SDK config from the API endpoint that the API secrets carry and hands
 * the result to [configUpdater], which applies it. Without secrets nothing is downloaded.
 */
class ConfigUpdateJob(
    private val configUpdater: ConfigUpdater,
    private val dateTimeRepository: DateTimeRepository,
    jobIdFactory: CommonUtils2
) : AbstractTestTask(jobIdFactory) {

    override fun getTypeName() = JobType.CONFIG_UPDATE.name

    override fun execute(id: Long, taskName: String, dataEndpoint: String, isManualExecution: Boolean) {
        super.execute(id, taskName, dataEndpoint, isManualExecution)
        val apiEndpoint = configUpdater.secureInfoRepository.getSecret()?.apiEndpoint
        if (apiEndpoint == null) {
            configUpdater.onDownloadResult(RequestResult.NotStarted)
        } else {
            configUpdater.networkClient.download("${apiEndpoint}config", configUpdater)
        }
        finishTask(taskName, id)
    }
}
