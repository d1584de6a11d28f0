package app.model

import app.util.CommonUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * The DATA_USAGE section of a device report: bytes received and sent since boot, over mobile
 * networks, in total and by the app. A value the device cannot report is null.
 */
data class DataUsage(
    val mobileRxBytes: Long? = null,
    val mobileTxBytes: Long? = null,
    val totalRxBytes: Long? = null,
    val totalTxBytes: Long? = null,
    val appRxBytes: Long? = null,
    val appTxBytes: Long? = null,
) {
    fun toJson(): JSONObject = JSONObject().also {
        CommonUtils.putJsonIfNotNull(it, "mobile_rx_bytes", mobileRxBytes)
        CommonUtils.putJsonIfNotNull(it, "mobile_tx_bytes", mobileTxBytes)
        CommonUtils.putJsonIfNotNull(it, "total_rx_bytes", totalRxBytes)
        CommonUtils.putJsonIfNotNull(it, "total_tx_bytes", totalTxBytes)
        CommonUtils.putJsonIfNotNull(it, "app_rx_bytes", appRxBytes)
        CommonUtils.putJsonIfNotNull(it, "app_tx_bytes", appTxBytes)
    }

    companion object {
        /** The usage written by [toJson]; null for absent, blank or malformed text. */
        @JvmStatic
        fun parse(text: String?): DataUsage? {
            if (text.isNullOrBlank()) return null
            return try {
                val json = JSONObject(text)
                DataUsage(
                    CommonUtils.getLongIfKeyPresent("mobile_rx_bytes", json),
                    CommonUtils.getLongIfKeyPresent("mobile_tx_bytes", json),
                    CommonUtils.getLongIfKeyPresent("total_rx_bytes", json),
                    CommonUtils.getLongIfKeyPresent("total_tx_bytes", json),
                    CommonUtils.getLongIfKeyPresent("app_rx_bytes", json),
                    CommonUtils.getLongIfKeyPresent("app_tx_bytes", json),
                )
            } catch (e: JSONException) {
                null
            }
        }
    }
}
