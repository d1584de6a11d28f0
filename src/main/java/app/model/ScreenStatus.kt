package app.model

import app.util.CommonUtils
import org.json.JSONObject

/** The SCREEN_STATUS section of a device report (CoreResultItem); [toJson] writes the keys the report codec reads back. */
data class ScreenStatus(
    val isScreenOn: Boolean? = null,
    val isScreenLocked: Boolean? = null,
) {
    fun toJson(): JSONObject = JSONObject().also {
        CommonUtils.putJsonIfNotNull(it, "is_screen_on", isScreenOn)
        CommonUtils.putJsonIfNotNull(it, "is_screen_locked", isScreenLocked)
    }
}
