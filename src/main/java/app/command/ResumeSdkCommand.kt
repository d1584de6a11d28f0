/*
 * Marks the SDK enabled and notifies the state listener, then runs the resume worker inline only
 * if the facade reports the SDK enabled for the application.
 */
package app.command

import app.command.base.Task
import app.core.ServiceLocator
import sdk.init.SdkFacade

class ResumeSdkCommand(val serviceLocator: ServiceLocator) : Task {
    override fun run() {
        serviceLocator.configRepository().setEnabled(true)
        serviceLocator.sdkStateListener().onStateChanged()
        val app = serviceLocator.application()
        if (SdkFacade.isEnabled(app)) {
            ResumeSdkWorker(serviceLocator).run()
        }
    }
}
