package app.fiveg

import android.annotation.SuppressLint
import android.telephony.AccessNetworkConstants
import android.telephony.CellInfo
import android.telephony.CellSignalStrengthNr
import android.telephony.NetworkRegistrationInfo
import app.reflect.Reflector
import cellinfo.CellInfoProvider
import cellinfo.NetworkTypeMapper

/**
 * Reads the 5G fields of one SIM (API 29 and up): the NR signal strength, the NR state and
 * frequency range its service state keeps without public getters, and the network type.
 */
@SuppressLint("NewApi")
class FiveGExtractor(
    private val telephony: CellInfoProvider,
    private val networkTypeDetector: NetworkTypeMapper,
    private val reflector: Reflector
) {

    /** The fields by name; a field the device does not report is left out. */
    fun extract(): Map<String, Any?> {
        val fields = LinkedHashMap<String, Any?>()
        fields["network_type"] = networkTypeDetector.networkType(telephony.telephonyManager)
        val signalStrength = try {
            telephony.telephonyManager?.signalStrength
        } catch (e: SecurityException) {
            null
        }
        val nr = signalStrength?.getCellSignalStrengths(CellSignalStrengthNr::class.java)?.firstOrNull()
        if (nr != null) {
            fields["nr_csi_rsrp"] = nr.csiRsrp.reported()
            fields["nr_csi_rsrq"] = nr.csiRsrq.reported()
            fields["nr_csi_sinr"] = nr.csiSinr.reported()
            fields["nr_ss_rsrp"] = nr.ssRsrp.reported()
            fields["nr_ss_rsrq"] = nr.ssRsrq.reported()
            fields["nr_ss_sinr"] = nr.ssSinr.reported()
            fields["nr_dbm"] = nr.dbm.reported()
            fields["nr_asu_level"] = nr.asuLevel
            fields["nr_level"] = nr.level
        }
        val serviceState = telephony.subscriptionInfo?.serviceState
        if (serviceState != null) {
            fields["nr_frequency_range"] = reflector.call(serviceState, "getNrFrequencyRange")
            if (telephony.deviceSdk.isSdkAtLeast30()) {
                val registration = serviceState.networkRegistrationInfoList.firstOrNull {
                    it.transportType == AccessNetworkConstants.TRANSPORT_TYPE_WWAN &&
                        (it.domain and NetworkRegistrationInfo.DOMAIN_PS) != 0
                }
                if (registration != null) fields["nr_state"] = reflector.call(registration, "getNrState")
            }
        }
        return fields.filterValues { it != null }
    }

    /** CellInfo.UNAVAILABLE marks a value the modem does not report. */
    private fun Int.reported(): Int? = if (this == CellInfo.UNAVAILABLE) null else this
}
