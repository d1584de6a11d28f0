/*
 * Pauses the SDK by saving it as disabled, notifying the state listener and then running the pause
 * worker directly on the calling thread.
 */
package app.command

import app.command.base.Task
import app.core.ServiceLocator

class PauseSdkCommand(val serviceLocator: ServiceLocator) : Task {
    override fun run() {
        serviceLocator.configRepository().setEnabled(false)
        serviceLocator.sdkStateListener().onStateChanged()
        PauseSdkWorker(serviceLocator).run()
    }
}
