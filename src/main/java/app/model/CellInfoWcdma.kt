/*
 * Holds one WCDMA cell reading as nullable Ints and writes it as the JSON object of the
 * CELL_INFO_WCDMA section, one key per field through CommonUtils.putJsonIfNotNull into a
 * JSONObject made fresh on each call.
 */
package app.model

import app.util.CommonUtils
import org.json.JSONObject

/** The CELL_INFO_WCDMA section of a device report (CoreResultItem); [toJson] writes the keys the report codec reads back. */
data class CellInfoWcdma(
    val wcdmaCid: Int? = null,
    val wcdmaLac: Int? = null,
    val wcdmaMcc: Int? = null,
    val wcdmaMnc: Int? = null,
    val wcdmaPsc: Int? = null,
    val wcdmaUarfcn: Int? = null,
    val csWcdmaAsu: Int? = null,
    val csWcdmaDbm: Int? = null,
    val csWcdmaLevel: Int? = null,
) {
    fun toJson(): JSONObject = JSONObject().also {
        CommonUtils.putJsonIfNotNull(it, "wcdma_cid", wcdmaCid)
        CommonUtils.putJsonIfNotNull(it, "wcdma_lac", wcdmaLac)
        CommonUtils.putJsonIfNotNull(it, "wcdma_mcc", wcdmaMcc)
        CommonUtils.putJsonIfNotNull(it, "wcdma_mnc", wcdmaMnc)
        CommonUtils.putJsonIfNotNull(it, "wcdma_psc", wcdmaPsc)
        CommonUtils.putJsonIfNotNull(it, "wcdma_uarfcn", wcdmaUarfcn)
        // The three signal values carry a cs_ prefix in both property and key, so csWcdmaDbm goes
        // out as cs_wcdma_dbm rather than wcdma_dbm.
        CommonUtils.putJsonIfNotNull(it, "cs_wcdma_asu", csWcdmaAsu)
        CommonUtils.putJsonIfNotNull(it, "cs_wcdma_dbm", csWcdmaDbm)
        CommonUtils.putJsonIfNotNull(it, "cs_wcdma_level", csWcdmaLevel)
    }
}
