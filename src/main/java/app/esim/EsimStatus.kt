package app.esim

import android.telephony.TelephonyManager
import android.telephony.euicc.EuiccManager
import app.model.EsimStatus as EsimReport

/** Reads the state of the device's eSIM (eUICC), for a device report. */
class EsimStatus(
    private val euiccManager: EuiccManager?,
    private val sdkVersion: Int
) {

    /**
     * Whether eUICC is usable and its OS version (API 28 and up), and the card id of the default
     * eUICC that [telephonyManager] tells (API 29 and up); null for what the device does not tell.
     */
    fun read(telephonyManager: TelephonyManager?): EsimReport {
        val isEnabled = if (sdkVersion >= 28) euiccManager?.isEnabled else null
        val osVersion = if (sdkVersion >= 28 && isEnabled == true) {
            try {
                euiccManager?.euiccInfo?.osVersion
            } catch (e: RuntimeException) {
                null
            }
        } else {
            null
        }
        val cardId = if (sdkVersion >= 29 && telephonyManager != null) {
            try {
                telephonyManager.cardIdForDefaultEuicc
            } catch (e: SecurityException) {
                null
            }
        } else {
            null
        }
        return EsimReport(esimIsEnabled = isEnabled, esimOsVersion = osVersion, esimCardIdForDefaultEuicc = cardId)
    }
}
