package app.model

import app.util.CommonUtils
import org.json.JSONObject

/** The DEVICE_INFO section of a device report (CoreResultItem); [toJson] writes the keys the report codec reads back. */
data class DeviceInfo(
    val deviceStorageFreeBytes: Long? = null,
    val deviceStorageUsedBytes: Long? = null,
    val deviceRamFreeBytes: Long? = null,
    val deviceRamUsedBytes: Long? = null,
) {
    fun toJson(): JSONObject = JSONObject().also {
        CommonUtils.putJsonIfNotNull(it, "DEVICE_STORAGE_FREE_BYTES", deviceStorageFreeBytes)
        CommonUtils.putJsonIfNotNull(it, "DEVICE_STORAGE_USED_BYTES", deviceStorageUsedBytes)
        CommonUtils.putJsonIfNotNull(it, "DEVICE_RAM_FREE_BYTES", deviceRamFreeBytes)
        CommonUtils.putJsonIfNotNull(it, "DEVICE_RAM_USED_BYTES", deviceRamUsedBytes)
    }
}
