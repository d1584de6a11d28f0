package cellinfo

import android.annotation.SuppressLint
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

        // A null or negative result from the regex matcher falls back to the ServiceStateReader if
        // one is set. Without one, the original value is returned, even if it is null or negative.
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
        // A CONNECTED NR state takes precedence over both the display override and rawNetworkType.
        if (getNrStateValue() == NrConnectionState.CONNECTED.value) {
            return NetworkType.FIVE_G
        }

        val telephonyDisplayInfo = phoneStateRepository.telephonyDisplayInfo
        val displayType = telephonyDisplayInfo?.overrideNetworkType

        // Display overrides 3, 4 and 5 report 5G even when rawNetworkType is an LTE value, because
        // they are checked first.
        if (displayType == 5 //OVERRIDE_NETWORK_TYPE_NR_ADVANCED
            || displayType == 3 //OVERRIDE_NETWORK_TYPE_NR_NSA
            || displayType == 4 //OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE
        ) {
            return NetworkType.FIVE_G
        }

        // The values are TelephonyManager network type constants. LTE_CA (19) counts as 4G, and
        // unknown or unlisted values map to UNKNOWN.
        return when(rawNetworkType) {
             1, //NETWORK_TYPE_GPRS
             2, //NETWORK_TYPE_EDGE
             4, //NETWORK_TYPE_CDMA
             7, //NETWORK_TYPE_1xRTT
            11  //NETWORK_TYPE_IDEN
            -> NetworkType.TWO_G

             5, //NETWORK_TYPE_EVDO_0
             6, //NETWORK_TYPE_EVDO_A
             8, //NETWORK_TYPE_HSDPA
             9, //NETWORK_TYPE_HSUPA
            10, //NETWORK_TYPE_HSPA
            12, //NETWORK_TYPE_EVDO_B
            14, //NETWORK_TYPE_EHRPD
            15, //NETWORK_TYPE_HSPAP
             3  //NETWORK_TYPE_UMTS
            -> NetworkType.THREE_G

            13  //NETWORK_TYPE_LTE
                -> NetworkType.FOUR_G

            20  //NETWORK_TYPE_NR
                -> NetworkType.FIVE_G

            18  //NETWORK_TYPE_IWLAN
                -> NetworkType.IWLAN

            19  //NETWORK_TYPE_LTE_CA
                -> NetworkType.FOUR_G

             0  //NETWORK_TYPE_UNKNOWN
                -> NetworkType.UNKNOWN

            else -> NetworkType.UNKNOWN
        }
    }
}
