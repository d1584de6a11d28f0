/*
 * Maps a group of WiFi scan results, storing each item as its own JSON string in a string array
 * under WIFI_RESULT_ITEMS and passing every item through the injected item mapper on reading.
 */
package app.results

import app.util.CommonUtils
import org.json.JSONArray
import org.json.JSONObject

class WifiScanResultMapper(val wifiScanResultItemMapper: ReflectionOrWifiScanResultMapper) : BaseResultMapper<WifiScanResultGroup>() {

    override fun fromJson(input: JSONObject): WifiScanResultGroup {
        val header = parseHeader(input)
        val items: MutableList<WifiScanResult> = ArrayList()
        // Unlike the core mapper there is no single-item fallback: when the array key is absent
        // the group is built with an empty item list. When the array is present, each string
        // element is parsed into an object before it goes to the item mapper.
        CommonUtils.getStringIfKeyPresent("WIFI_RESULT_ITEMS", input)?.let { it ->
            val array = JSONArray(it)
            (0 until array.length()).forEach { index: Int ->
                val itemJson = array.getString(index)
                items.add(wifiScanResultItemMapper.fromJson(JSONObject(itemJson)) as WifiScanResult)
            }
        }
        return WifiScanResultGroup(
            header.id,
            header.taskId,
            header.taskName,
            header.jobType,
            header.dataEndpoint,
            header.timeOfResult,
            items
        )
    }

    override fun toJson(input: WifiScanResultGroup): JSONObject {
        return super.toJson(input).also { jsonObject ->
            val itemsArray = JSONArray()
            for (item in input.items) {
                itemsArray.put(item.toJsonString())
            }
            jsonObject.put("WIFI_RESULT_ITEMS", itemsArray)
        }
    }
}
