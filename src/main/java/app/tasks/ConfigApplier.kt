package app.tasks

import app.config.ConfigParser
import app.network.ConfigRepository
import app.reporting.CrashReporter
import app.time.DateTimeRepository
import config.ConfigMapResult

/**
 * Applies a downloaded SDK config: a body that reads as a config replaces the stored one; any other
 * body (empty, not JSON, missing a key) is refused and the backlog reset.
 */
class ConfigApplier(
    private val configRepository: ConfigRepository,
    private val configParser: ConfigParser,
    private val crashReporter: CrashReporter,
    private val dateTimeRepository: DateTimeRepository
) {
    fun applyConfig(json: String) {
        when (val result = configParser.mapConfig(json)) {
            is ConfigMapResult.Success -> {
                configRepository.applyJson(result)
                recordTimestamp()
            }
            is ConfigMapResult.Failure -> {
                crashReporter.report(result.exception, "Downloaded config refused")
                reset()
            }
        }
    }

    /** Records when the config was last downloaded. */
    fun recordTimestamp() = configRepository.putTimestamp("config_updated_at", dateTimeRepository.currentEpochMillis())

    fun reset() = configRepository.reset()
}
