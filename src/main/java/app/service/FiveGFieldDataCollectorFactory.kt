package app.service

import app.core.DeviceSdk
import app.fiveg.FiveGExtractorFactory
import app.model.SignalStrengthFields
import cellinfo.CellInfoProvider

/** Collects a SIM's 5G fields for a device report (SIGNAL_STRENGTH_FIELDS). */
class FiveGFieldDataCollectorFactory(
    private val fiveGExtractorFactory: FiveGExtractorFactory,
    private val deviceSdk: DeviceSdk
) {

    /** The fields of [telephony]; null below API 29, when the config asks for none, or for none read. */
    fun collect(telephony: CellInfoProvider): SignalStrengthFields? {
        if (!deviceSdk.isSdkAtLeast29()) return null
        val fields = fiveGExtractorFactory.create(telephony)?.extract() ?: return null
        return if (fields.isEmpty()) null else SignalStrengthFields(fields)
    }
}
