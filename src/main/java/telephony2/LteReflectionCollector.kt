package telephony2

import android.telephony.TelephonyManager
import cellinfo.CellInfoProvider
import cellinfo.SimSubscriptionInfo
import reflection.Reflector

class LteReflectionCollector(
    val telephonyPhoneStateRepository: SimSubscriptionInfo,
    val reflector: Reflector,
    val telephony: CellInfoProvider,
) {
    fun isLteNetwork(): Boolean = telephony.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as LteReflectionCollector
        // Equality compares the provider's telephonyManager rather than the provider itself, so
        // collectors over different providers sharing one manager are equal.
        if (telephony.telephonyManager != other.telephony.telephonyManager) return false
        if (telephonyPhoneStateRepository != other.telephonyPhoneStateRepository) return false
        if (reflector != other.reflector) return false
        return true
    }

    override fun hashCode(): Int {
        // A null telephonyManager hashes as 0; hashCode uses the same three values as equals.
        var result = telephony.telephonyManager?.hashCode() ?: 0
        result = 31 * result + telephonyPhoneStateRepository.hashCode()
        result = 31 * result + reflector.hashCode()
        return result
    }
}
