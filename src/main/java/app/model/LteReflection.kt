package app.model

import app.util.CommonUtils
import org.json.JSONObject

/** The LTE_REFLECTION section of a device report (CoreResultItem); [toJson] writes the keys the report codec reads back. */
data class LteReflection(
    val lteRsrpReflection: Int? = null,
    val lteRsrqReflection: Int? = null,
    val lteRssnrReflection: Int? = null,
    val lteCqiReflection: Int? = null,
) {
    fun toJson(): JSONObject = JSONObject().also {
        CommonUtils.putJsonIfNotNull(it, "lte_rsrp_reflection", lteRsrpReflection)
        CommonUtils.putJsonIfNotNull(it, "lte_rsrq_reflection", lteRsrqReflection)
        CommonUtils.putJsonIfNotNull(it, "lte_rssnr_reflection", lteRssnrReflection)
        CommonUtils.putJsonIfNotNull(it, "lte_cqi_reflection", lteCqiReflection)
    }
}
