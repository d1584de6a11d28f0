/*
 * Carries one CDMA cell reading, identifiers and signal values, as nullable Ints and writes it as
 * a flat JSON object for the CELL_INFO_CDMA section. toJson creates a new JSONObject per call and
 * passes each field to CommonUtils.putJsonIfNotNull in turn; all fields are vals, so the output
 * depends only on what the constructor received.
 */
package app.model

import app.util.CommonUtils
import org.json.JSONObject

/** The CELL_INFO_CDMA section of a device report (CoreResultItem); [toJson] writes the keys the report codec reads back. */
data class CellInfoCdma(
    val cdmaBsid: Int? = null,
    val cdmaSysId: Int? = null,
    val cdmaNetId: Int? = null,
    val cdmaLat: Int? = null,
    val cdmaLng: Int? = null,
    val cdmaAsu: Int? = null,
    val cdmaDbm: Int? = null,
    val cdmaEcio: Int? = null,
    val cdmaLevel: Int? = null,
    val cdmaEvdoDbm: Int? = null,
    val cdmaEvdoEcio: Int? = null,
    val cdmaEvdoLevel: Int? = null,
    val cdmaEvdoSnr: Int? = null,
) {
    fun toJson(): JSONObject = JSONObject().also {
        CommonUtils.putJsonIfNotNull(it, "cdma_bsid", cdmaBsid)
        CommonUtils.putJsonIfNotNull(it, "cdma_sys_id", cdmaSysId)
        CommonUtils.putJsonIfNotNull(it, "cdma_net_id", cdmaNetId)
        CommonUtils.putJsonIfNotNull(it, "cdma_lat", cdmaLat)
        CommonUtils.putJsonIfNotNull(it, "cdma_lng", cdmaLng)
        CommonUtils.putJsonIfNotNull(it, "cdma_asu", cdmaAsu)
        CommonUtils.putJsonIfNotNull(it, "cdma_dbm", cdmaDbm)
        CommonUtils.putJsonIfNotNull(it, "cdma_ecio", cdmaEcio)
        CommonUtils.putJsonIfNotNull(it, "cdma_level", cdmaLevel)
        // The EV-DO values keep the cdma_ prefix and add evdo_, so cdmaEvdoDbm becomes
        // cdma_evdo_dbm, a key separate from cdma_dbm above.
        CommonUtils.putJsonIfNotNull(it, "cdma_evdo_dbm", cdmaEvdoDbm)
        CommonUtils.putJsonIfNotNull(it, "cdma_evdo_ecio", cdmaEvdoEcio)
        CommonUtils.putJsonIfNotNull(it, "cdma_evdo_level", cdmaEvdoLevel)
        CommonUtils.putJsonIfNotNull(it, "cdma_evdo_snr", cdmaEvdoSnr)
    }
}
