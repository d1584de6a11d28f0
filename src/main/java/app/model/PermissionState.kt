package app.model

import app.util.CommonUtils
import org.json.JSONObject

/** The PERMISSION_STATE section of a device report (CoreResultItem); [toJson] writes the keys the report codec reads back. */
data class PermissionState(
    val hasReadPhoneState: Int,
    val hasFineLocation: Int,
    val hasCoarseLocation: Int,
    val hasAccessBackgroundLocation: Int? = null,
) {
    fun toJson(): JSONObject = JSONObject().also {
        it.put("has_read_phone_state", hasReadPhoneState)
        it.put("has_fine_location", hasFineLocation)
        it.put("has_coarse_location", hasCoarseLocation)
        CommonUtils.putJsonIfNotNull(it, "has_access_background_location", hasAccessBackgroundLocation)
    }
}
