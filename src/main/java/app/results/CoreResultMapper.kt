/*
 * Maps a core result that holds a list of items, each item kept as its own JSON string inside a
 * string array under CORE_RESULT_ITEMS. Items pass through the injected item codec when read, and
 * through their own toJsonString when written.
 */
package app.results

import app.util.CommonUtils
import org.json.JSONArray
import org.json.JSONObject

class CoreResultMapper(val coreResultItemMapper: ReportJsonCodec) : BaseResultMapper<CoreResult>() {

    override fun fromJson(input: JSONObject): CoreResult {
        val header = parseHeader(input)
        val items: MutableList<CoreResultItem> = ArrayList()
        // Without an item array the whole object is parsed as a single item.
        CommonUtils.getStringIfKeyPresent("CORE_RESULT_ITEMS", input)?.let { it ->
            val array = JSONArray(it)
            (0 until array.length()).forEach { index: Int ->
                val itemJson = array.getString(index)
                // Each element is read as a string and parsed again, because toJson stores each
                // item's toJsonString in the array rather than a nested object; the cast throws if
                // the codec returns another type.
                items.add(coreResultItemMapper.fromJson(JSONObject(itemJson)) as CoreResultItem)
            }
        } ?: items.add(coreResultItemMapper.fromJson(input) as CoreResultItem)
        return CoreResult(
            header.id,
            header.taskId,
            header.taskName,
            header.jobType,
            header.dataEndpoint,
            header.timeOfResult,
            items
        )
    }

    override fun toJson(input: CoreResult): JSONObject {
        return super.toJson(input).also { jsonObject ->
            val itemsArray = JSONArray()
            for (item in input.items) {
                itemsArray.put(item.toJsonString())
            }
            jsonObject.put("CORE_RESULT_ITEMS", itemsArray)
        }
    }
}
