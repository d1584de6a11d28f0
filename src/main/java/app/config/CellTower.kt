package app.config

import app.util.CommonUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * The cell a connection was served by: its country and network codes, area code and cell id. A
 * value not known is null; [toJsonString] and [fromString] use the same keys.
 */
data class CellTower(
    val mcc: String? = null,
    val mnc: String? = null,
    val lac: Int? = null,
    val cid: Long? = null,
) {
    fun toJsonString(): String = JSONObject().also {
        CommonUtils.putJsonIfNotNull(it, "mcc", mcc)
        CommonUtils.putJsonIfNotNull(it, "mnc", mnc)
        CommonUtils.putJsonIfNotNull(it, "lac", lac)
        CommonUtils.putJsonIfNotNull(it, "cid", cid)
    }.toString()

    companion object {
        /** The cell written by [toJsonString]; null for absent, blank or malformed text. */
        @JvmStatic
        fun fromString(text: String?): CellTower? {
            if (text.isNullOrBlank()) return null
            return try {
                val json = JSONObject(text)
                CellTower(
                    mcc = CommonUtils.getStringIfKeyPresent("mcc", json),
                    mnc = CommonUtils.getStringIfKeyPresent("mnc", json),
                    lac = CommonUtils.getIntIfKeyPresent("lac", json),
                    cid = CommonUtils.getLongIfKeyPresent("cid", json),
                )
            } catch (e: JSONException) {
                null
            }
        }
    }
}
