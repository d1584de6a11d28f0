/*
 * Holds one LTE cell reading, identity, signal quality, timing advance and connection status, as
 * nullable Ints and turns it into the JSON object of the CELL_INFO_LTE section. toJson starts from
 * a new JSONObject on each call and writes the fields one by one through
 * CommonUtils.putJsonIfNotNull, so a caller may change the returned object without touching this
 * instance.
 */
package app.model

import app.util.CommonUtils
import org.json.JSONObject

/** The CELL_INFO_LTE section of a device report (CoreResultItem); [toJson] writes the keys the report codec reads back. */
data class CellInfoLte(
    val lteCi: Int? = null,
    val ltePci: Int? = null,
    val lteTac: Int? = null,
    val lteMnc: Int? = null,
    val lteMcc: Int? = null,
    val lteEarfcn: Int? = null,
    val lteAsu: Int? = null,
    val lteDbm: Int? = null,
    val lteLevel: Int? = null,
    val lteRsrq: Int? = null,
    val lteRssnr: Int? = null,
    val lteTimingAdvance: Int? = null,
    val lteCellInfoConnectionStatus: Int? = null,
) {
    fun toJson(): JSONObject = JSONObject().also {
        CommonUtils.putJsonIfNotNull(it, "lte_ci", lteCi)
        CommonUtils.putJsonIfNotNull(it, "lte_pci", ltePci)
        CommonUtils.putJsonIfNotNull(it, "lte_tac", lteTac)
        CommonUtils.putJsonIfNotNull(it, "lte_mnc", lteMnc)
        CommonUtils.putJsonIfNotNull(it, "lte_mcc", lteMcc)
        CommonUtils.putJsonIfNotNull(it, "lte_earfcn", lteEarfcn)
        CommonUtils.putJsonIfNotNull(it, "lte_asu", lteAsu)
        CommonUtils.putJsonIfNotNull(it, "lte_dbm", lteDbm)
        CommonUtils.putJsonIfNotNull(it, "lte_level", lteLevel)
        CommonUtils.putJsonIfNotNull(it, "lte_rsrq", lteRsrq)
        CommonUtils.putJsonIfNotNull(it, "lte_rssnr", lteRssnr)
        // Multi-word names split at every capital, so lteTimingAdvance becomes lte_timing_advance
        // and lteCellInfoConnectionStatus becomes lte_cell_info_connection_status.
        CommonUtils.putJsonIfNotNull(it, "lte_timing_advance", lteTimingAdvance)
        CommonUtils.putJsonIfNotNull(it, "lte_cell_info_connection_status", lteCellInfoConnectionStatus)
    }
}
