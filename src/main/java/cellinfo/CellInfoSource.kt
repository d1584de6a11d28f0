package cellinfo

import android.telephony.CellInfo
import android.telephony.TelephonyManager

/** A way to get a fresh list of the cells a TelephonyManager sees. */
interface CellInfoSource {
    /** The cells [targetTelephonyManager] reports; null or empty when none could be fetched. */
    fun fetchCellInfo(targetTelephonyManager: TelephonyManager?): List<CellInfo>?
}
