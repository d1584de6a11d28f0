/*
 * Acts as the trigger source for mobile network generation events and provides two 5G checks that
 * NetworkGenerationTrigger calls. While a callback is set it listens to NetworkMonitor and calls
 * fire() on every network change, leaving triggers to re-read telephony state when they are
 * matched. isFiveGConnected tries several signals in order and stops at the first positive one,
 * while isNrConnected combines the network type with the data-enabled flag.
 */
package app.trigger

import android.net.Network
import android.net.NetworkCapabilities
import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager
import app.service.NetworkMonitor
import cellinfo.CellInfoProvider
import com.raltatia.sdk.common.measurements.base.NrStateRegexMatcher
import telephony.ServiceStateReader
import trigger.TriggerObserver

class NetworkGenerationDataSource(val telephony: CellInfoProvider, private val networkStateRepository: NetworkMonitor) :
    TriggerDataSource(), NetworkMonitor.NetworkChangeListener {

    override val trigger = TriggerType.NETWORK_GENERATION_TRIGGER
    private val states = listOf(
        NetworkEvent.FIVE_G_CONNECTED,
        NetworkEvent.FIVE_G_AVAILABLE,
        NetworkEvent.FIVE_G_DISCONNECTED,
        NetworkEvent.FIVE_G_MMWAVE_DISABLED,
        NetworkEvent.FIVE_G_MMWAVE_ENABLED,
        NetworkEvent.FIVE_G_STANDALONE_CONNECTED,
        NetworkEvent.FIVE_G_STANDALONE_DISCONNECTED,
        NetworkEvent.FOUR_G_CONNECTED,
        NetworkEvent.FOUR_G_DISCONNECTED,
        NetworkEvent.THREE_G_CONNECTED,
        NetworkEvent.THREE_G_DISCONNECTED,
        NetworkEvent.TWO_G_CONNECTED,
        NetworkEvent.TWO_G_DISCONNECTED
    )
    override val reasons: List<NetworkEvent> get() {
        return states
    }

    override fun onChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        fire()
    }

    override var callback: TriggerObserver.Listener? = null
        set(value) {
            field = value

            // Inside with, this refers to the monitor, so the labelled this is needed to pass the
            // data source itself as the listener.
            with(networkStateRepository) {
                if (value == null) {
                    removeChangeListener(this@NetworkGenerationDataSource)
                } else {
                    addChangeListener(this@NetworkGenerationDataSource)
                }
            }
        }

    /**
     * Checks these signals in order. First, the NR state parsed from the service state text with
     * the primary pattern, compared to nrStateValueConnected. Second, an NR state from
     * ServiceStateReader (or from the fallback pattern when the SDK is unsupported or no fallback
     * matcher exists), compared to fiveG. Third, an NSA mmWave display override. Last, only when
     * the configured nrMode is 0, an NR advanced display override. Any hit returns true; if none
     * hits, the method returns false.
     */
    fun isFiveGConnected(): Boolean {
        // Check if 5g connected
        val nrStateValueConnected = 2
        val fiveG = 4

        with(telephony.connectionTypeChecker) {
            val serviceState = phoneStateRepository.serviceState

            val nrStateValue = serviceState?.let {
                NrStateRegexMatcher.findValue(
                    it.toString(),
                    NrStateRegexMatcher.nrStateRegex
                )
            }

            if (nrStateValue == nrStateValueConnected) {
                return true
            }

            // Both branches yield a possibly null value. Null equals neither constant, so the
            // check moves on to the next step.
            val nrState = if (deviceSdk.isSdkSupported() && fallbackNrStateMatcher != null) {
                ServiceStateReader.parseServiceState(phoneStateRepository.serviceState)
            } else {
                phoneStateRepository.serviceState?.let {
                    NrStateRegexMatcher.findValue(
                        it.toString(),
                        NrStateRegexMatcher.nrStateFallbackRegex
                    )
                }
            }

            if (nrState == fiveG) {
                return true
            }

            //NSA 5G
            if (phoneStateRepository.telephonyDisplayInfo
                    ?.getOverrideNetworkType() == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE
            ) {
                return true
            }

            if (configRepository.getInfo().network.nrMode == 0) {
                val telephonyDisplayInfo = phoneStateRepository.telephonyDisplayInfo

                if (telephonyDisplayInfo != null && telephonyDisplayInfo.overrideNetworkType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * True only when the reported network type is NR and mobile data is enabled.
     */
    fun isNrConnected(): Boolean {
        with (telephony) {
            return getNetworkType() == TelephonyManager.NETWORK_TYPE_NR && dataStateRepository.isDataEnabled()
        }
    }
}
