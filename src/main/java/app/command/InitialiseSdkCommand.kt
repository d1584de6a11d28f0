/*
 * Starts the SDK with the supplied API key: the state listener is told first, then the analytics
 * id is fetched for the application, and only then does the initialiser run.
 */
package app.command

import app.command.base.Task
import app.core.ServiceLocator
import sdk.init.SdkFacade
import sdk.init.SdkInitializer

data class InitialiseSdkCommand(
    val serviceLocator: ServiceLocator,
    val apiKey: String,
) : Task {
    override fun run() {
        val app = serviceLocator.application()
        serviceLocator.sdkStateListener().onInitialise()
        SdkFacade.getAnalyticsId(app)
        SdkInitializer.initialise(app, apiKey)
    }
}
