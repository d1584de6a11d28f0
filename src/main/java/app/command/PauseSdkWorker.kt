package app.command

import app.core.ServiceLocator

/** Pauses the SDK (DISABLE_SDK): the scheduled runs are disarmed; the stored tasks stay. */
class PauseSdkWorker(val serviceLocator: ServiceLocator) {
    fun run() {
        serviceLocator.taskScheduler().cancelAll()
    }
}
