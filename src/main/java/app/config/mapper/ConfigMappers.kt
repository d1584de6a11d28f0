package app.config.mapper

import app.reporting.CrashReporter
import app.jobs.JobFactory

/**
 * Config mappers
 *
 * @property videoConfigItemMapper Used to map video config items
 * @property innerTubeConfigMapper Used to map inner tube configs
 * @property adaptiveConfigMapper Used to map adaptive configs
 * @property crashReporter Used for reporting unexpected errors
 * @constructor Creates an instance of [ConfigMappers]
 */
class ConfigMappers(
    val videoConfigItemMapper: VideoConfigItemMapper,
    val innerTubeConfigMapper: InnerTubeConfigMapper,
    val adaptiveConfigMapper: JobFactory,
    val crashReporter: CrashReporter
)
