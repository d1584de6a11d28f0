package app.util

import app.results.LatencyResult
import app.results.Mapper

/**
 * Maps a LatencyResult to its report row values (the JOB_RESULT_* keys; values not measured are
 * left out), and rounds the device's memory and storage sizes sent with the installation info.
 */
class LatencyResultUploadMapper : Mapper<LatencyResult, HashMap<String, Any?>> {

    override fun map(input: LatencyResult): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        CommonUtils.putMapIfNotNull(map, "JOB_RESULT_ENDPOINT_NAME", input.endpointName)
        CommonUtils.putMapIfNotNull(map, "JOB_RESULT_ENDPOINT_URL", input.endpointUrl)
        CommonUtils.putMapIfNotNull(map, "JOB_RESULT_HOSTNAME", input.hostname)
        CommonUtils.putMapIfNotNull(map, "JOB_RESULT_MEAN", input.mean)
        CommonUtils.putMapIfNotNull(map, "JOB_RESULT_MEDIAN", input.median)
        CommonUtils.putMapIfNotNull(map, "JOB_RESULT_MIN", input.min)
        CommonUtils.putMapIfNotNull(map, "JOB_RESULT_MAX", input.max)
        CommonUtils.putMapIfNotNull(map, "JOB_RESULT_NR", input.nr)
        CommonUtils.putMapIfNotNull(map, "JOB_RESULT_FULL", input.full)
        CommonUtils.putMapIfNotNull(map, "JOB_RESULT_IP", input.ip)
        CommonUtils.putMapIfNotNull(map, "JOB_RESULT_SUCCESS", input.success)
        CommonUtils.putMapIfNotNull(map, "JOB_RESULT_RESULTS", input.results)
        return map
    }

    /**
     * A size in bytes rounded up to whole gigabytes (2^30 bytes), so the exact size is not sent;
     * null for a size that is not known or not positive. 3.2 GB of RAM gives 4 GB.
     */
    fun roundUpToGigabytes(bytes: Long?): Long? {
        if (bytes == null || bytes <= 0) return null
        val gigabyte = 1L shl 30
        return (bytes + gigabyte - 1) / gigabyte * gigabyte
    }
}
