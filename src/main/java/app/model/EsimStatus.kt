package app.model

import app.util.CommonUtils
import org.json.JSONObject

/** The ESIM_STATUS section of a device report (CoreResultItem); [toJson] writes the keys the report codec reads back. */
data class EsimStatus(
    val esimIsEnabled: Boolean? = null,
    val esimOsVersion: String? = null,
    val esimCardIdForDefaultEuicc: Int? = null,
) {
    fun toJson(): JSONObject = JSONObject().also {
        CommonUtils.putJsonIfNotNull(it, "esim_is_enabled", esimIsEnabled)
        CommonUtils.putJsonIfNotNull(it, "esim_os_version", esimOsVersion)
        CommonUtils.putJsonIfNotNull(it, "esim_card_id_for_default_euicc", esimCardIdForDefaultEuicc)
    }
}
