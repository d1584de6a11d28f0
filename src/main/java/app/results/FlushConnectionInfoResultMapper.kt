package app.results

import app.config.Connection
import app.model.WifiScanLocation
import app.upload.FlushConnectionInfoMapper
import app.util.CommonUtils
import org.json.JSONObject

/** A FlushConnectionInfoResult as stored JSON: the header and the device_connection_* keys it is reported under. */
class FlushConnectionInfoResultMapper : BaseResultMapper<FlushConnectionInfoResult>() {

    override fun toJson(input: FlushConnectionInfoResult): JSONObject = super.toJson(input).also { json ->
        FlushConnectionInfoMapper(0).map(input).forEach { (key, value) -> json.put(key, value) }
    }

    override fun fromJson(input: JSONObject): FlushConnectionInfoResult {
        val header = parseHeader(input)
        return FlushConnectionInfoResult(
            id = header.id,
            taskId = header.taskId,
            taskName = header.taskName,
            jobType = header.jobType,
            dataEndpoint = header.dataEndpoint,
            timeOfResult = header.timeOfResult,
            connection = Connection(
                id = input.getString("device_connection_id"),
                type = CommonUtils.getIntIfKeyPresent("device_connection_type", input),
                mobileSubtype = CommonUtils.getIntIfKeyPresent("device_connection_mobile_subtype", input),
                isConnected = input.optBoolean("device_connection_is_connected"),
                startTime = CommonUtils.getLongIfKeyPresent("device_connection_start_time", input),
                endTime = CommonUtils.getLongIfKeyPresent("device_connection_end_time", input),
                wifiBssid = CommonUtils.getStringIfKeyPresent("device_connection_wifi_bssid", input),
                isRoaming = input.optBoolean("device_connection_is_roaming"),
                location = WifiScanLocation.parse(
                    CommonUtils.getStringIfKeyPresent("device_connection_location", input)
                ),
            ),
        )
    }
}
