package app.results

import app.result.ResultData
import app.speedtest.JobType
import org.json.JSONArray
import org.json.JSONObject

/**
 * A result as the JSON text it is stored as, and back: the mapper of [resultMappers] for the
 * result's job type writes and reads it. A ResultGroup is stored as its header and its items, each
 * written by the mapper of its own job type. A result of a job type with no mapper gives null.
 */
class JobResultMapper(private val resultMappers: ResultMappers) : BundleConverter<ResultData?, String?> {

    override fun revert(input: ResultData?): String? {
        if (input == null) return null
        if (input is ResultGroup) return groupToJson(input).toString()
        return mapperFor(input.jobType)?.revert(input)?.toString()
    }

    override fun convert(input: String?): ResultData? {
        if (input == null) return null
        val json = JSONObject(input)
        if (json.has(GROUP_ITEMS)) return groupFromJson(json)
        return mapperFor(json.optString(BaseResultMapper.Keys.JOB_TYPE))?.convert(json)
    }

    @Suppress("UNCHECKED_CAST")
    private fun mapperFor(jobType: String): BaseResultMapper<ResultData>? = with(resultMappers) {
        when (JobType.fromName(jobType)) {
            JobType.CORE -> coreResultMapper
            JobType.DEVICE_STATE -> dailyResultMapper
            JobType.DOWNLOAD_SPEED -> downloadResultMapper
            JobType.UPLOAD_SPEED -> uploadResultMapper
            JobType.LATENCY -> latencyResultMapper
            JobType.SERVICE_STATE -> udpProgressResultMapper
            JobType.THROUGHPUT_DOWNLOAD -> throughputDownloadJobResultMapper
            JobType.THROUGHPUT_UPLOAD -> throughputUploadJobResultMapper
            JobType.THROUGHPUT_SERVER_RESPONSE -> throughputServerResponseJobResultMapper
            JobType.THROUGHPUT_ICMP -> icmpJobResultMapper
            JobType.VIDEO, JobType.NEW_VIDEO -> videoResultMapper
            JobType.CONNECTIVITY -> publicIpResultMapper
            JobType.DEVICE_INSTALLATION -> reflectionResultMapper
            JobType.TRACEROUTE -> tracerouteProgressResultMapper
            JobType.CONNECTION_INFO -> flushConnectionInfoJobResultMapper
            JobType.SCHEDULER_INFO -> schedulerInfoResultMapper
            JobType.WIFI_SCAN -> wifiScanResultMapper
            else -> null
        } as BaseResultMapper<ResultData>?
    }

    /** The group's header and its items' stored JSON texts; an item with no mapper is left out. */
    private fun groupToJson(group: ResultGroup): JSONObject {
        val items = JSONArray()
        group.items.forEach { item -> revert(item)?.let { items.put(it) } }
        return JSONObject(group.toJsonString()).put(GROUP_ITEMS, items)
    }

    private fun groupFromJson(json: JSONObject): ResultGroup {
        val header = BaseResultMapper.parseHeader(json)
        val array = json.getJSONArray(GROUP_ITEMS)
        val items = (0 until array.length()).mapNotNull { convert(array.getString(it)) }
        return ResultGroup(
            header.id, header.taskId, header.taskName, header.jobType, header.dataEndpoint, header.timeOfResult, items
        )
    }

    private companion object {
        const val GROUP_ITEMS = "RESULT_GROUP_ITEMS"
    }
}
