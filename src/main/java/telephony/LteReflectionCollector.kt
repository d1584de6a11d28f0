/*
 * Reads raw LTE signal values from the platform's internal fields when the current network is LTE.
 * The injected reflector fetches named fields, and the cell info provider supplies network type,
 * SDK level and the telephony manager. collect does all its work on each call and keeps no state.
 * equals and hashCode compare collectors by the provider's telephony manager, the subscription
 * info and the reflector.
 */
package telephony

import android.telephony.CellSignalStrengthLte
import android.telephony.TelephonyManager
import app.model.LteReflection
import cellinfo.CellInfoProvider
import cellinfo.SimSubscriptionInfo
import app.reflect.Reflector

class LteReflectionCollector(
    val telephonyPhoneStateRepository: SimSubscriptionInfo,
    val reflector: Reflector,
    val telephony: CellInfoProvider,
) {
    fun isLteNetwork(): Boolean = telephony.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE

    /**
     * The LTE signal's RSRP, RSRQ, RS-SNR and CQI as the platform keeps them in its fields: those of
     * the first LTE signal strength from API 29, those of the whole signal strength on API 28. Null
     * off LTE, below API 28 or when the manager reports no signal strength.
     */
    fun collect(): LteReflection? {
        if (!isLteNetwork() || !telephony.deviceSdk.isSdkAtLeast28()) return null
        // A SecurityException while reading signalStrength, a null manager or a null signal
        // strength all end in a null result rather than an exception.
        val signalStrength = try {
            telephony.telephonyManager?.signalStrength
        } catch (e: SecurityException) {
            null
        } ?: return null
        return if (telephony.deviceSdk.isSdkAtLeast29()) {
            // From API 29 the values sit on the per-technology LTE object; if the list holds none,
            // collect returns null rather than a reflection whose values are all null.
            val lte = signalStrength.getCellSignalStrengths(CellSignalStrengthLte::class.java).firstOrNull()
                ?: return null
            // Each as? Int turns a field value that is not an Int, null included, into null for
            // that one measure, so a reflection can be only partly filled.
            LteReflection(
                lteRsrpReflection = reflector.field(lte, "mRsrp") as? Int,
                lteRsrqReflection = reflector.field(lte, "mRsrq") as? Int,
                lteRssnrReflection = reflector.field(lte, "mRssnr") as? Int,
                lteCqiReflection = reflector.field(lte, "mCqi") as? Int
            )
        } else {
            // On API 28 the same four values are read from the LTE-prefixed fields of the whole
            // signal strength object.
            LteReflection(
                lteRsrpReflection = reflector.field(signalStrength, "mLteRsrp") as? Int,
                lteRsrqReflection = reflector.field(signalStrength, "mLteRsrq") as? Int,
                lteRssnrReflection = reflector.field(signalStrength, "mLteRssnr") as? Int,
                lteCqiReflection = reflector.field(signalStrength, "mLteCqi") as? Int
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as LteReflectionCollector
        if (telephony.telephonyManager != other.telephony.telephonyManager) return false
        if (telephonyPhoneStateRepository != other.telephonyPhoneStateRepository) return false
        if (reflector != other.reflector) return false
        return true
    }

    override fun hashCode(): Int {
        var result = telephony.telephonyManager?.hashCode() ?: 0
        result = 31 * result + telephonyPhoneStateRepository.hashCode()
        result = 31 * result + reflector.hashCode()
        return result
    }
}
