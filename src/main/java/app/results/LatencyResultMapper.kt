/*
 * Turns a LatencyResult into stored JSON and back: toJson lays the key/value pairs from
 * LatencyResultUploadMapper over the base header, and fromJson rebuilds the header with
 * parseHeader and each measured field from its JOB_RESULT_* key.
 */
package app.results

import app.util.CommonUtils
import app.util.LatencyResultUploadMapper
import org.json.JSONObject

/** A LatencyResult as stored JSON: the header and the JOB_RESULT_* keys it is reported under. */
class LatencyResultMapper : BaseResultMapper<LatencyResult>() {

    /**
     * Entries are put after super.toJson, so an entry whose key matches a header key replaces the
     * header value.
     */
    override fun toJson(input: LatencyResult): JSONObject = super.toJson(input).also { json ->
        LatencyResultUploadMapper().map(input).forEach { (key, value) -> json.put(key, value) }
    }

    override fun fromJson(input: JSONObject): LatencyResult {
        val header = parseHeader(input)
        // Every field is read through a CommonUtils IfKeyPresent helper into a nullable property,
        // so a key renamed in LatencyResultUploadMapper but not here is not read back; a stored
        // JOB_RESULT_MEAN of 12.5 comes back as mean 12.5f.
        return LatencyResult(
            id = header.id,
            taskId = header.taskId,
            taskName = header.taskName,
            jobType = header.jobType,
            dataEndpoint = header.dataEndpoint,
            timeOfResult = header.timeOfResult,
            endpointName = CommonUtils.getStringIfKeyPresent("JOB_RESULT_ENDPOINT_NAME", input),
            endpointUrl = CommonUtils.getStringIfKeyPresent("JOB_RESULT_ENDPOINT_URL", input),
            hostname = CommonUtils.getStringIfKeyPresent("JOB_RESULT_HOSTNAME", input),
            mean = CommonUtils.getFloatIfKeyPresent("JOB_RESULT_MEAN", input),
            median = CommonUtils.getFloatIfKeyPresent("JOB_RESULT_MEDIAN", input),
            min = CommonUtils.getIntIfKeyPresent("JOB_RESULT_MIN", input),
            max = CommonUtils.getIntIfKeyPresent("JOB_RESULT_MAX", input),
            nr = CommonUtils.getIntIfKeyPresent("JOB_RESULT_NR", input),
            full = CommonUtils.getStringIfKeyPresent("JOB_RESULT_FULL", input),
            ip = CommonUtils.getStringIfKeyPresent("JOB_RESULT_IP", input),
            success = CommonUtils.getFloatIfKeyPresent("JOB_RESULT_SUCCESS", input),
            results = CommonUtils.getStringIfKeyPresent("JOB_RESULT_RESULTS", input),
        )
    }
}
