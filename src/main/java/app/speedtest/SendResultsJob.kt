package app.speedtest

import app.jobs.AbstractTestTask
import app.reporting.CrashReporter
import app.result.ResultData
import app.service.NetworkMonitor
import app.service.SdkSecretRepository
import app.service.Toggle
import app.service.JobResultRepository
import app.time.DateTimeRepository
import app.uploader.JobResultsUploader
import app.util.CommonUtils2

/**
 * Job types 6-8: sends the stored results of the tasks named in [taskNames] (of all tasks when the
 * list is empty) to the data endpoint through [jobResultsUploader]. Nothing is sent without the
 * user's consent ([toggle]), API secrets or a network connection; the job then ends with an error
 * and the results stay stored.
 */
class SendResultsJob(
    private val secretRepository: SdkSecretRepository,
    private val toggle: Toggle,
    private val jobResultsUploader: JobResultsUploader,
    private val crashReporter: CrashReporter,
    private val dateTimeRepository: DateTimeRepository,
    private val usageRecordStore: JobResultRepository,
    private val jobResultRepository: JobResultRepository,
    private val networkMonitor: NetworkMonitor,
    private val taskNames: List<String>,
    private val jobType: JobType,
    jobIdFactory: CommonUtils2
) : AbstractTestTask(jobIdFactory) {

    override fun getTypeName() = jobType.name

    override fun execute(id: Long, taskName: String, dataEndpoint: String, isManualExecution: Boolean) {
        super.execute(id, taskName, dataEndpoint, isManualExecution)
        val error = when {
            !toggle.isOn() -> "No consent to send results"
            secretRepository.getSecret() == null -> "No API secrets to send results with"
            !networkMonitor.isConnected() -> "No network connection to send results over"
            else -> try {
                if (jobResultsUploader.upload(jobResultRepository.query(taskNames).filterIsInstance<ResultData>())) {
                    null
                } else {
                    "The data endpoint did not take the results"
                }
            } catch (e: Exception) {
                crashReporter.report(e, "Sending results failed")
                e.toString()
            }
        }
        if (error == null) {
            finishTask(taskName, id)
        } else {
            callback?.onError(getTypeName(), error)
            resetTask(taskName, id)
        }
    }
}
