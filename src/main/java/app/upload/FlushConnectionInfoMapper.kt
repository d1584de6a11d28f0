package app.upload

import app.results.FlushConnectionInfoResult
import app.results.Mapper
import app.util.CommonUtils

/**
 * Maps a FlushConnectionInfoResult to the report row values of its connection, under the
 * device_connection_* keys. Values not known (null) are left out. [mode] 0 is the only one built.
 */
class FlushConnectionInfoMapper(val mode: Int) : Mapper<FlushConnectionInfoResult, HashMap<String, Any?>> {
    override fun map(input: FlushConnectionInfoResult): HashMap<String, Any?> {
        val connection = input.connection
        val map = HashMap<String, Any?>()
        map["device_connection_id"] = connection.id
        CommonUtils.putMapIfNotNull(map, "device_connection_start_time", connection.startTime)
        CommonUtils.putMapIfNotNull(map, "device_connection_end_time", connection.endTime)
        map["device_connection_is_connected"] = connection.isConnected
        CommonUtils.putMapIfNotNull(map, "device_connection_type", connection.type)
        CommonUtils.putMapIfNotNull(map, "device_connection_mobile_subtype", connection.mobileSubtype)
        CommonUtils.putMapIfNotNull(map, "device_connection_cell_tower", connection.cellTower?.toJsonString())
        CommonUtils.putMapIfNotNull(map, "device_connection_wifi_bssid", connection.wifiBssid)
        map["device_connection_is_roaming"] = connection.isRoaming
        CommonUtils.putMapIfNotNull(map, "device_connection_location", connection.location?.toJsonString())
        return map
    }
}
