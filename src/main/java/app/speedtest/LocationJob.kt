package app.speedtest

import app.jobs.AbstractTestTask
import app.service.LocationSource
import app.time.DateTimeRepository
import app.util.CommonUtils2

/**
 * Job types 9-11 (START_LOCATION, STOP_LOCATION, REQUEST_LOCATION): switch the device location
 * that the SDK follows ([sessionManager]) on or off. With [enable] the job enables and starts it,
 * so that it follows the fixes Android hands out from then on; without it the job disables and
 * stops it. The job reports no result; [name] is its type name.
 */
class LocationJob(
    private val name: String,
    private val enable: Boolean,
    private val sessionManager: LocationSource,
    private val dateTimeRepository: DateTimeRepository,
    jobIdFactory: CommonUtils2
) : AbstractTestTask(jobIdFactory) {

    override fun getTypeName() = name

    override fun execute(id: Long, taskName: String, dataEndpoint: String, isManualExecution: Boolean) {
        super.execute(id, taskName, dataEndpoint, isManualExecution)
        sessionManager.setEnabled(enable)
        if (enable) {
            sessionManager.start()
        } else {
            sessionManager.stop()
        }
        finishTask(taskName, id)
    }
}
