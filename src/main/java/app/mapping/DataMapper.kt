package app.mapping

import app.config.CellTower
import app.config.Connection
import app.results.BundleConverter
import app.util.getBooleanIfKeyPresent
import app.util.getIntIfKeyPresent
import app.util.getLongIfKeyPresent
import app.util.getStringIfKeyPresent
import app.util.putJsonIfNotNull
import network.NetworkType
import measurement.WifiScanLocation
import entity.TaskDataUsageRow
import org.json.JSONObject
import usage.TaskDataUsage

/**
 * id picks the type pair: 0 maps TaskDataUsage to TaskDataUsageRow and back; any other value maps
 * JSONObject to Connection and back. Input is cast unchecked, so a value of the wrong class throws
 * ClassCastException.
 */
class DataMapper(val id: Int) : BundleConverter<Any?, Any?> {

    override fun convert(input: Any?): Any? {
        return when (id) {
            // Only this branch accepts null; the other branch casts to a non-null type and throws
            // on null.
            0 -> {
                (input as TaskDataUsage?)?.let {
                    // Byte, error, drop and traffic counters are stored as strings, while packet
                    // counts stay numeric. The row id is always -1 here, and revert does not carry
                    // it back.
                    TaskDataUsageRow(
                        id = -1L,
                        name = it.name,
                        subscriptionId = it.subscriptionId,
                        slot = it.slot,
                        networkType = it.networkType.name,
                        rxBytes = it.rxBytes.toString(),
                        rxPackets = it.rxPackets,
                        txPackets = it.txPackets,
                        rxErrors = it.rxErrors.toString(),
                        txErrors = it.txErrors.toString(),
                        rxDrops = it.rxDrops.toString(),
                        txDrops = it.txDrops.toString(),
                        mobileData = it.mobileBytes.toString(),
                        wifiData = it.wifiBytes.toString(),
                        isRoaming = it.isRoaming,
                    )
                }
            }
            else -> {
                (input as JSONObject).let {
                    // device_connection_id is required, because getString throws JSONException
                    // when it is absent. The two flags default to false, and the other missing
                    // keys stay null.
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

    override fun revert(input: Any?): Any? {
        return when (id) {
            0 -> {
                (input as TaskDataUsageRow?)?.let {
                    // toLong undoes the toString in convert; a stored value that is not a number
                    // throws NumberFormatException.
                    TaskDataUsage(
                        name = it.name,
                        subscriptionId = it.subscriptionId,
                        slot = it.slot,
                        networkType = NetworkType.fromName(it.networkType),
                        rxBytes = it.rxBytes.toLong(),
                        rxPackets = it.rxPackets,
                        txPackets = it.txPackets,
                        rxErrors = it.rxErrors.toLong(),
                        txErrors = it.txErrors.toLong(),
                        rxDrops = it.rxDrops.toLong(),
                        txDrops = it.txDrops.toLong(),
                        mobileBytes = it.mobileData.toLong(),
                        wifiBytes = it.wifiData.toLong(),
                        isRoaming = it.isRoaming,
                    )
                }
            }
            else -> {
                (input as Connection).let {

                    // Null fields are left out rather than written, so convert reads them back as
                    // null. isConnected and isRoaming are then read back as false.
                    JSONObject().apply {
                        // Written unconditionally because convert reads this key with getString
                        // and fails without it.
                        put("device_connection_id", it.id)
                        putJsonIfNotNull("device_connection_start_time", it.startTime)
                        putJsonIfNotNull("device_connection_end_time", it.endTime)
                        putJsonIfNotNull("device_connection_is_connected", it.isConnected)
                        putJsonIfNotNull("device_connection_type", it.type)
                        putJsonIfNotNull("device_connection_mobile_subtype", it.mobileSubtype)
                        putJsonIfNotNull("device_connection_wifi_bssid", it.wifiBssid)
                        putJsonIfNotNull("device_connection_cell_tower", it.cellTower?.toJsonString())
                        putJsonIfNotNull("device_connection_is_roaming", it.isRoaming)
                        putJsonIfNotNull("device_connection_location", it.location?.toJsonString())
                    }
                }
            }
        }
    }
}
