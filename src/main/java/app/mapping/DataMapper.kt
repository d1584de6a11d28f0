/*
 * Converts records in one of two pairs chosen by mode: task data-usage samples to storage rows and
 * back, or JSON objects to Connection values and back. convert and revert branch on the same mode
 * value, so a mapper handles only its own pair, and revert takes what convert of a mapper with
 * that mode produces. In the JSON pair, nested cell tower and location values travel as JSON
 * strings, parsed by their fromString and written by toJsonString.
 */
package app.mapping

import app.config.CellTower
import app.config.Connection
import app.results.BundleConverter
import app.util.CommonUtils.Companion.getBooleanIfKeyPresent
import app.util.CommonUtils.Companion.getIntIfKeyPresent
import app.util.CommonUtils.Companion.getLongIfKeyPresent
import app.util.CommonUtils.Companion.getStringIfKeyPresent
import app.util.CommonUtils.Companion.putIfNotNull
import app.model.WifiScanLocation
import entity.TaskDataUsageRow
import org.json.JSONObject
import app.usage.TaskDataUsage

/**
 * [mode] picks the type pair: 0 maps TaskDataUsage to TaskDataUsageRow and back; any other value maps
 * JSONObject to Connection and back. Input is cast unchecked, so a value of the wrong class throws
 * ClassCastException.
 */
class DataMapper(val mode: Int) : BundleConverter<Any?, Any?> {

    /**
     * In mode 0 a null input gives null; in any other mode the cast to non-null JSONObject makes a
     * null input throw instead.
     */
    override fun convert(input: Any?): Any? {
        return when (mode) {
            // Example: isForeground 3 gives foregroundCount 1 and backgroundCount 0, while 0 or a
            // negative value gives 0 and 1; consumptionDay keeps the full timestamp text, not a
            // day.
            0 -> {
                (input as TaskDataUsage?)?.let {
                    // The network and the byte counters are stored as strings, and the run counts
                    // as one in the foreground or the background. The row id is always -1 here,
                    // and revert does not carry it back.
                    TaskDataUsageRow(
                        id = -1L,
                        taskName = it.taskName,
                        networkType = it.networkType.toString(),
                        networkConnectionType = it.networkConnectionType.toString(),
                        networkGeneration = it.networkGeneration.toString(),
                        consumptionDay = it.timestamp.toString(),
                        foregroundCount = if (it.isForeground > 0) 1 else 0,
                        backgroundCount = if (it.isForeground > 0) 0 else 1,
                        foregroundDataUsage = it.foregroundDataUsage.toString(),
                        backgroundDataUsage = it.backgroundDataUsage.toString(),
                        foregroundDownloadDataUsage = it.foregroundDownloadDataUsage.toString(),
                        backgroundDownloadDataUsage = it.backgroundDownloadDataUsage.toString(),
                        foregroundUploadDataUsage = it.foregroundUploadDataUsage.toString(),
                        backgroundUploadDataUsage = it.backgroundUploadDataUsage.toString(),
                        pending = true,
                    )
                }
            }
            else -> {
                (input as JSONObject).let {
                    // getString throws JSONException when the id key is absent, so a record
                    // without it fails the whole conversion; the other keys are read through the
                    // IfKeyPresent helpers, and the connected and roaming flags fall back to false
                    // when those yield null.
                    Connection(
                        id = it.getString("device_connection_id"),
                        type = getIntIfKeyPresent("device_connection_type", it),
                        mobileSubtype = getIntIfKeyPresent("device_connection_mobile_subtype", it),
                        isConnected = getBooleanIfKeyPresent("device_connection_is_connected", it)
                            ?: false,
                        startTime = getLongIfKeyPresent("device_connection_start_time", it),
                        endTime = getLongIfKeyPresent("device_connection_end_time", it),
                        cellTower = CellTower.fromString(
                            getStringIfKeyPresent("device_connection_cell_tower", it)
                        ),
                        wifiBssid = getStringIfKeyPresent("device_connection_wifi_bssid", it),
                        isRoaming = getBooleanIfKeyPresent("device_connection_is_roaming", it)
                            ?: false,
                        location = WifiScanLocation.fromString(
                            getStringIfKeyPresent("device_connection_location", it)
                        ),
                    )
                }
            }
        }
    }

    /**
     * Mode 0 returns null for a null row; other modes cast to non-null Connection, so a null input
     * throws.
     */
    override fun revert(input: Any?): Any? {
        return when (mode) {
            // Following the example in convert, a row built from isForeground 3 has
            // foregroundCount 1 and reverts to isForeground 1, not 3, and backgroundCount is not
            // read at all.
            0 -> {
                (input as TaskDataUsageRow?)?.let {
                    // toInt and toLong undo the toString in convert; a stored value that is not a
                    // number throws NumberFormatException. The foreground count tells whether any
                    // run of the row was in the foreground.
                    TaskDataUsage(
                        taskName = it.taskName,
                        networkType = it.networkType.toInt(),
                        networkConnectionType = it.networkConnectionType.toInt(),
                        networkGeneration = it.networkGeneration.toInt(),
                        timestamp = it.consumptionDay.toLong(),
                        foregroundDataUsage = it.foregroundDataUsage.toLong(),
                        backgroundDataUsage = it.backgroundDataUsage.toLong(),
                        foregroundDownloadDataUsage = it.foregroundDownloadDataUsage.toLong(),
                        backgroundDownloadDataUsage = it.backgroundDownloadDataUsage.toLong(),
                        foregroundUploadDataUsage = it.foregroundUploadDataUsage.toLong(),
                        backgroundUploadDataUsage = it.backgroundUploadDataUsage.toLong(),
                        isForeground = it.foregroundCount,
                    )
                }
            }
            else -> {
                (input as Connection).let {

                    // The id is written with plain put and the other fields go through
                    // putIfNotNull; the cell tower and location are stored as their JSON string
                    // form, which convert reads back through fromString.
                    JSONObject().apply {
                        put("device_connection_id", it.id)
                        putIfNotNull("device_connection_start_time", it.startTime)
                        putIfNotNull("device_connection_end_time", it.endTime)
                        putIfNotNull("device_connection_is_connected", it.isConnected)
                        putIfNotNull("device_connection_type", it.type)
                        putIfNotNull("device_connection_mobile_subtype", it.mobileSubtype)
                        putIfNotNull("device_connection_wifi_bssid", it.wifiBssid)
                        // Key names here must match those read in convert, or a value written here
                        // is not read back.
                        putIfNotNull("device_connection_cell_tower", it.cellTower?.toJsonString())
                        putIfNotNull("device_connection_is_roaming", it.isRoaming)
                        putIfNotNull("device_connection_location", it.location?.toJsonString())
                    }
                }
            }
        }
    }
}
