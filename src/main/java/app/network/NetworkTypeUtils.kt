package app.network

import android.telephony.TelephonyManager

/** Sorts the telephony network types into mobile generations. */
object NetworkTypeUtils {

    /** A mobile generation; the _P ones are the faster later steps of 2G (EDGE) and 3G (HSPA). */
    enum class Generation { UNKNOWN, TWO_G, TWO_G_P, THREE_G, THREE_G_P, FOUR_G }

    /**
     * The generation of a TelephonyManager network type. Types no generation here covers (NR,
     * IWLAN and unknown values) are UNKNOWN.
     */
    @JvmStatic
    fun getGeneration(networkType: Int): Generation = when (networkType) {
        TelephonyManager.NETWORK_TYPE_GPRS,
        TelephonyManager.NETWORK_TYPE_CDMA,
        TelephonyManager.NETWORK_TYPE_1xRTT,
        TelephonyManager.NETWORK_TYPE_IDEN,
        TelephonyManager.NETWORK_TYPE_GSM -> Generation.TWO_G

        TelephonyManager.NETWORK_TYPE_EDGE -> Generation.TWO_G_P

        TelephonyManager.NETWORK_TYPE_UMTS,
        TelephonyManager.NETWORK_TYPE_EVDO_0,
        TelephonyManager.NETWORK_TYPE_EVDO_A,
        TelephonyManager.NETWORK_TYPE_EVDO_B,
        TelephonyManager.NETWORK_TYPE_EHRPD,
        TelephonyManager.NETWORK_TYPE_TD_SCDMA -> Generation.THREE_G

        TelephonyManager.NETWORK_TYPE_HSDPA,
        TelephonyManager.NETWORK_TYPE_HSUPA,
        TelephonyManager.NETWORK_TYPE_HSPA,
        TelephonyManager.NETWORK_TYPE_HSPAP -> Generation.THREE_G_P

        TelephonyManager.NETWORK_TYPE_LTE,
        LTE_CA -> Generation.FOUR_G

        else -> Generation.UNKNOWN
    }

    /** LTE with carrier aggregation; reported by devices though TelephonyManager hides it. */
    private const val LTE_CA = 19
}
