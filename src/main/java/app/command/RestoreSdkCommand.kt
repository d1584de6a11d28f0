/*
 * Re-initialises the SDK from a secret saved in preferences, but only when startup settings enable
 * restore.
 */
package app.command

import app.command.base.Task
import app.core.ServiceLocator
import app.network.GdprConsentStore
import sdk.init.SdkFacade
import sdk.init.SdkInitializer

class RestoreSdkCommand(val serviceLocator: ServiceLocator) : Task {
    override fun run() {
        if (serviceLocator.startupSettings().restoreEnabled) {
            // The listener is notified before the consent and secret checks, so it fires even when
            // no initialisation follows.
            serviceLocator.sdkStateListener().onInitialise()
            val store = serviceLocator.configRepository()
            val consent = (serviceLocator.analyticsController() as GdprConsentStore).isOn()
            val secret = store.getPreferences().getString("sdk_secret", null)
            // Both conditions are required: with consent off or no stored secret, nothing further
            // happens.
            if (consent && secret != null) {
                val app = serviceLocator.application()
                SdkFacade.getAnalyticsId(app)
                SdkInitializer.initialise(app, secret)
            }
        }
    }
}
