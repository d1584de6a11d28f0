package com.raltatia.sdk.common.measurements.base

import android.telephony.ServiceState

/** Reads the NR (5G) state out of a service state's text with a regex. */
class NrStateRegexMatcher {

    /**
     * The NR state that [regex] finds in [serviceState]'s text; null for a null service state or no
     * match.
     */
    fun getNrState(serviceState: ServiceState?, regex: String): Int? =
        serviceState?.let { findValue(it.toString(), regex) }

    /** The platform's NR states (NetworkRegistrationInfo.NR_STATE_*), by name and value. */
    enum class NrConnectionState(val value: Int) {
        NONE(0),
        RESTRICTED(1),
        NOT_RESTRICTED(2),
        CONNECTED(3)
    }

    companion object {
        /** The text between "nrState=" and the next non-word character. */
        const val nrStateRegex = "(?<=nrState=)(.*?)(?=\\W)"

        /**
         * The text after "mNrFrequencyRange=": the NR frequency range the service state reports
         * (ServiceState.FREQUENCY_RANGE_*, 4 being mmWave), read when the parcel cannot be.
         */
        const val nrStateFallbackRegex = "(?<=mNrFrequencyRange=)(.*?)(?=\\W)"

        /**
         * The first match of [regex] in [text], as a number or as an NR state name; null when there
         * is no match or it is neither.
         */
        fun findValue(text: String, regex: String): Int? {
            val match = Regex(regex).find(text)?.value ?: return null
            return match.toIntOrNull() ?: NrConnectionState.values().firstOrNull { it.name == match }?.value
        }
    }
}
