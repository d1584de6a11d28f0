package app.service

import app.results.DownloadSpeedResult
import app.throughput.UploadResult
import app.time.DateTimeRepository
import app.util.CommonUtils

/**
 * Makes the DOWNLOAD_SPEED job's result from what its test measured. Speeds are in kbit/s (bytes
 * times 8 per ms): [DownloadSpeedResult.speed] over the whole test, by the OS counters when the test
 * went by them, and [DownloadSpeedResult.speedTrimmed] the mean of the per-sample speeds without
 * the lowest and highest tenth.
 */
class SpeedMeasurementResultMapper(private val dateTimeRepository: DateTimeRepository) {

    fun map(
        result: UploadResult,
        id: Long,
        taskId: Long,
        taskName: String,
        jobType: String,
        dataEndpoint: String,
        threadCount: Int,
        connectionId: Int,
        events: String?
    ): DownloadSpeedResult {
        val osTraffic = result.trafficType == UploadResult.Traffic.OS_TRAFFIC
        val totalBytes = if (osTraffic) result.osTrafficTotalBytes else result.bufferTotalBytes
        val duration = if (osTraffic) result.osTrafficDuration else result.bufferDuration
        val times = if (osTraffic) result.osTrafficSampleTimes else result.bufferSampleTimes
        val samples = if (osTraffic) result.osTrafficSamples else result.bufferSamples
        val speed = if (duration > 0L) Math.round(totalBytes * 8.0 / duration) else -1L
        val trimmed = Math.round(
            UploadResult.averageThroughput(10, UploadResult.toThroughputSamples(times, samples)) * 8.0f
        ).toLong()
        return DownloadSpeedResult(
            id,
            taskId,
            taskName,
            jobType,
            dataEndpoint,
            dateTimeRepository.currentEpochMillis(),
            result.uploadStartTime,
            speed,
            trimmed,
            totalBytes,
            times?.lastOrNull(),
            if (samples == null) null else CommonUtils.listToString(samples),
            if (times == null) null else CommonUtils.listToString(times),
            result.uploadIp,
            result.uploadHost,
            threadCount,
            result.uploadCdnName,
            connectionId,
            events,
            result.trafficType.value,
            result.totalDataUsed
        )
    }
}
