package app.speedtest

import android.os.Process
import app.datausage.DataDirection
import app.datausage.DataInterface
import app.datausage.DataUnit
import app.datausage.DataUsageReader
import app.jobs.AbstractTestTask
import app.model.DataUsage
import app.results.DataUsageResult
import app.time.DateTimeRepository
import app.util.CommonUtils2

/**
 * Job type 24: reads the traffic counters since boot from [dataUsageReader] (over mobile
 * networks, in total, and of the app) and reports them. A counter the device can't report
 * (TrafficStats.UNSUPPORTED) is null. The result is not stored for upload.
 */
class DataUsageJob(
    private val dataUsageReader: DataUsageReader,
    private val dateTimeRepository: DateTimeRepository,
    jobIdFactory: CommonUtils2
) : AbstractTestTask(jobIdFactory) {

    override fun getTypeName() = JobType.DATA_USAGE.name

    override fun execute(id: Long, taskName: String, dataEndpoint: String, isManualExecution: Boolean) {
        super.execute(id, taskName, dataEndpoint, isManualExecution)
        val uid = Process.myUid()
        val dataUsage = DataUsage(
            mobileRxBytes = counter(dataUsageReader.getTrafficBytes(DataInterface.MOBILE, DataDirection.DOWNLOAD, DataUnit.BYTES)),
            mobileTxBytes = counter(dataUsageReader.getTrafficBytes(DataInterface.MOBILE, DataDirection.UPLOAD, DataUnit.BYTES)),
            totalRxBytes = counter(dataUsageReader.getTotalDownloadBytes()),
            totalTxBytes = counter(dataUsageReader.getTotalUploadBytes()),
            appRxBytes = counter(dataUsageReader.getUidDownloadBytes(uid)),
            appTxBytes = counter(dataUsageReader.getUidUploadBytes(uid)),
        )
        val result = DataUsageResult(
            getJobId(), id, taskName, getTypeName(), dataEndpoint, dateTimeRepository.currentEpochMillis(), dataUsage
        )
        callback?.onResult(getTypeName(), result)
        finishTask(taskName, id)
        callback?.onComplete(getTypeName(), result)
    }

    /** Null for a counter that the device does not keep (negative). */
    private fun counter(bytes: Long?): Long? = bytes?.takeIf { it >= 0 }
}
