/*
 * Classifies the current mobile connection as a NetworkType from the SIM's service state, display
 * info and raw network type. getNrStateValue asks the regex matcher, using the regex from the
 * settings store, and falls back to the ServiceStateReader. getConnectionType checks that value
 * first, then the display override, then the raw type.
 */
package cellinfo

import android.annotation.SuppressLint
import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager
import app.core.DeviceSdk
import app.service.SettingsStore
import com.raltatia.sdk.common.measurements.base.NrStateRegexMatcher
import com.raltatia.sdk.common.measurements.base.NrStateRegexMatcher.NrConnectionState
import app.model.NetworkType
import telephony.ServiceStateReader

@SuppressLint("NewApi")
class ConnectionTypeChecker internal constructor(
    internal val phoneStateRepository: SimSubscriptionInfo,
    private val nrStateRegexMatcher: NrStateRegexMatcher,
    internal val configRepository: SettingsStore,
    internal val deviceSdk: DeviceSdk,
    internal val fallbackNrStateMatcher: ServiceStateReader?
) {
    fun getNrStateValue(): Int? {
        val serviceState = phoneStateRepository.serviceState
        val nrStateRegex = configRepository.getInfo().settings.nrStateRegex
        var nrState = nrStateRegexMatcher.getNrState(serviceState, nrStateRegex)

        // Null or negative means the matcher found no state; when there is no fallback reader,
        // that value is returned as is.
        if (nrState == null || nrState < 0) {
            nrState = if (fallbackNrStateMatcher != null) {
                fallbackNrStateMatcher.findRegistrationValue(
                    phoneStateRepository.serviceState
                )
            } else {
                nrState
            }
        }

        return nrState
    }

    @SuppressLint("SwitchIntDef")
    fun getConnectionType(rawNetworkType: Int) : NetworkType {
        // Order matters: a connected NR state or an NR display override wins over the raw type, so
        // a raw LTE type with an NR_NSA override returns FIVE_G, not FOUR_G.
        if (getNrStateValue() == NrConnectionState.CONNECTED.value) {
            return NetworkType.FIVE_G
        }

        val telephonyDisplayInfo = phoneStateRepository.telephonyDisplayInfo
        // Null display info gives a null type, which matches none of the overrides.
        val displayType = telephonyDisplayInfo?.overrideNetworkType

        if (displayType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED
            || displayType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA
            || displayType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE
        ) {
            return NetworkType.FIVE_G
        }

        // Raw types fall into 2G, 3G, 4G, 5G or IWLAN groups, and the unknown type or any unlisted
        // value gives UNKNOWN.
        return when(rawNetworkType) {
            TelephonyManager.NETWORK_TYPE_GPRS,
            TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN
            -> NetworkType.TWO_G

            TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_EVDO_B,
            TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_UMTS
            -> NetworkType.THREE_G

            TelephonyManager.NETWORK_TYPE_LTE
                -> NetworkType.FOUR_G

            TelephonyManager.NETWORK_TYPE_NR
                -> NetworkType.FIVE_G

            TelephonyManager.NETWORK_TYPE_IWLAN
                -> NetworkType.IWLAN

            19  //NETWORK_TYPE_LTE_CA
                -> NetworkType.FOUR_G

            TelephonyManager.NETWORK_TYPE_UNKNOWN
                -> NetworkType.UNKNOWN

            else -> NetworkType.UNKNOWN
        }
    }
}
