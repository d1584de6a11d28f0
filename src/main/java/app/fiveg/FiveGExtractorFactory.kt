package app.fiveg

import app.collector.ReflectionCollectorFactory
import app.service.SettingsStore
import cellinfo.CellInfoProvider
import cellinfo.NetworkTypeMapper

/**
 * Makes the reader of a SIM's 5G fields, when the SDK config asks for them
 * (is5gFieldsCollectionEnabled) and the device has NR signal strengths (API 29 and up).
 */
class FiveGExtractorFactory(
    private val configRepository: SettingsStore,
    private val networkTypeDetector: NetworkTypeMapper,
    private val sdkVersion: Int,
    private val reflectionCollectorFactory: ReflectionCollectorFactory
) {

    /** The reader for [telephony]; null when the config or the device rules 5G fields out. */
    fun create(telephony: CellInfoProvider): FiveGExtractor? {
        if (sdkVersion < 29 || !configRepository.getInfo().backgroundConfig.is5gFieldsCollectionEnabled) return null
        return FiveGExtractor(telephony, networkTypeDetector, reflectionCollectorFactory.reflector)
    }
}
