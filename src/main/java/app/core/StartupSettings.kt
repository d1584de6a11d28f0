package app.core

import app.network.ConfigRepository

/** What the SDK does when the app starts again after an upgrade. */
class StartupSettings(private val configRepository: ConfigRepository) {
    /** An SDK that was disabled before the upgrade stays so. */
    val restoreEnabled: Boolean
        get() = configRepository.isSdkEnabled()
}
