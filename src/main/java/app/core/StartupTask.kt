/*
 * Runs one-time startup inside the SDK's own process. It sets up crash reporting, installs an
 * uncaught-exception handler, migrates legacy data, stores secrets and loads configuration. The
 * compareAndSet on startupStarted lets only the first such run do this work. onReady is still
 * called on every run, including runs outside the SDK process.
 */
package app.core

import app.crash.CrashCatcher
import app.crash.UncaughtHandler
import app.reporting.CrashReporter
import sdk.init.SdkFacade

/** Initialises crash reporting and SDK state once, then invokes the ready callback. */
internal class StartupTask(
    private val app: AppContainer,
    private val appKey: String,
    private val onReady: () -> Unit,
) : Runnable {

    override fun run() {
        val isSdkProcess: Boolean = SdkFacade.isInRaltaTiaProcess(app.context())
        val deviceId: String = app.deviceIdentity().value()
        "Device id on initialisation: $deviceId"

        // isSdkProcess is checked first, so a run outside the SDK process leaves the flag unset.
        if (isSdkProcess && app.startupStarted.compareAndSet(false, true)) {
            val container: AppContainer = AppContainer.instance
            val reporter: CrashReporter = container.crashReporter()
            reporter.initialise(appKey)

            // Created once and wraps the reporter initialised just above.
            if (container.crashCatcher == null) {
                container.crashCatcher = CrashCatcher(container.crashReporter())
            }

            val catcher: CrashCatcher = container.crashCatcher!!
            Thread.setDefaultUncaughtExceptionHandler(UncaughtHandler(catcher))
            // Before the secrets: the legacy client key's secrets must not replace this key's.
            container.legacyDataMigrator().migrate()
            val isSecretsConsumed = container.apiSecretsInitializer().initialiseSecrets(appKey)
            container.sdkSecretRepository().storeSecretResult(isSecretsConsumed)
            app.configRepository()
            app.configRepository().load()
            container.legacyDataMigrator().syncLegacyPreferences()
            // Location starts disabled, and nothing in this task turns it back on.
            app.locationRepository().setEnabled(false)
        }
        onReady()
    }
}
