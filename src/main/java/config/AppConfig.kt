package config

import app.config.MeasurementConfig

/** The SDK config: its identity, the measurement settings and the task list. */
data class AppConfig(
    val lastModifiedAt: String,
    val metaId: Int,
    val configId: Int,
    val configHash: String,
    val cohortId: String,
    val measurementConfig: MeasurementConfig,
    val body: ConfigBody
)
