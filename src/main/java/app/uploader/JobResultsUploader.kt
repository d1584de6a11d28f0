package app.uploader

import app.appcompat.TelephonyInfoProvider
import app.network.SentResultsRepository
import app.network.NetworkDependencies
import app.network.RequestResult
import app.network.ServerConfigStore
import app.result.ResultData
import app.service.JobResultRepository
import app.upload.ReportPayloadMapper
import app.upload.ResultItemMapper

/**
 * Sends stored job results to the data endpoint that the API secrets carry: one POST whose body is
 * the report payload ([sendJobResultDataMapper]), signed with the secret's hmac ([hmacHeader]).
 * Once the endpoint has taken the results they are deleted from [jobResultRepository] and recorded
 * in [sentResultsRepository]; results that could not be sent stay stored for the next send.
 */
class JobResultsUploader(
    private val networkDependencies: NetworkDependencies,
    private val jobResultRepository: JobResultRepository,
    private val sentResultsRepository: SentResultsRepository,
    private val uploadJobDataMapper: ResultItemMapper,
    private val sendJobResultDataMapper: ReportPayloadMapper,
    private val hmacHeader: TelephonyInfoProvider,
    private val serverConfigStore: ServerConfigStore
) {
    /** Sends [results]; true when the endpoint took them (or there was nothing to send). */
    fun upload(results: List<ResultData>): Boolean {
        if (results.isEmpty()) return true
        val apiSecret = networkDependencies.secureInfoRepository.getSecret() ?: return false
        val body = sendJobResultDataMapper.map(results)
        val headers = HashMap(hmacHeader.hmacHeaders(apiSecret, body))
        headers["Content-Type"] = "application/json"
        val response = serverConfigStore.createNetworkClient()
            .upload(apiSecret.dataEndpoint, body.toByteArray(Charsets.UTF_8), headers)
        if (response !is RequestResult.Success) return false
        jobResultRepository.deleteAll(uploadJobDataMapper.map(results) as ArrayList<*>)
        sentResultsRepository.recordSent(results)
        return true
    }
}
