package app.speedtest

import app.network2.RequestResult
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
    private val jobIdFactory: CommonUtils2
) {
    fun run() {
        val apiEndpoint = configUpdater.secureInfoRepository.getSecret()?.apiEndpoint
        if (apiEndpoint == null) {
            configUpdater.onDownloadResult(RequestResult.NotStarted)
            return
        }
        configUpdater.networkClient.download("${apiEndpoint}config", configUpdater)
    }
}
