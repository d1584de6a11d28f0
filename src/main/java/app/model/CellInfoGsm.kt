/*
 * Holds one GSM cell reading as nullable Ints and serializes it for the CELL_INFO_GSM section;
 * toJson builds a new JSONObject on each call and writes every field under a gsm_ key through
 * CommonUtils.putJsonIfNotNull.
 */
package app.model

import app.util.CommonUtils
import org.json.JSONObject

/** The CELL_INFO_GSM section of a device report (CoreResultItem); [toJson] writes the keys the report codec reads back. */
data class CellInfoGsm(
    val gsmCid: Int? = null,
    val gsmLac: Int? = null,
    val gsmMcc: Int? = null,
    val gsmMnc: Int? = null,
    val gsmArfcn: Int? = null,
    val gsmBsic: Int? = null,
    val gsmAsu: Int? = null,
    val gsmDbm: Int? = null,
    val gsmLevel: Int? = null,
) {
    fun toJson(): JSONObject = JSONObject().also {
        // Each key is the property name in snake_case with its gsm prefix, so gsmArfcn becomes
        // gsm_arfcn; readers look up these exact strings.
        CommonUtils.putJsonIfNotNull(it, "gsm_cid", gsmCid)
        CommonUtils.putJsonIfNotNull(it, "gsm_lac", gsmLac)
        CommonUtils.putJsonIfNotNull(it, "gsm_mcc", gsmMcc)
        CommonUtils.putJsonIfNotNull(it, "gsm_mnc", gsmMnc)
        CommonUtils.putJsonIfNotNull(it, "gsm_arfcn", gsmArfcn)
        CommonUtils.putJsonIfNotNull(it, "gsm_bsic", gsmBsic)
        CommonUtils.putJsonIfNotNull(it, "gsm_asu", gsmAsu)
        CommonUtils.putJsonIfNotNull(it, "gsm_dbm", gsmDbm)
        CommonUtils.putJsonIfNotNull(it, "gsm_level", gsmLevel)
    }
}
