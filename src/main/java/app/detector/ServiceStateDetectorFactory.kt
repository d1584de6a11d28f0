package app.detector

import android.telephony.TelephonyManager

/** Builds a [ServiceStateDetector] for a job, with the NR-state settings in force when it is built. */
class ServiceStateDetectorFactory {

    fun create(telephonyManager: TelephonyManager?, detectNrState: Boolean, useRegexNrState: Boolean): ServiceStateDetector =
        ServiceStateDetector(telephonyManager, detectNrState, useRegexNrState)
}
