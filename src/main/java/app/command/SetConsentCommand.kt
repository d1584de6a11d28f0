package app.command

import app.command.base.Task
import app.core.ServiceLocator

/** Stores the user's consent; the SDK starts its monitoring with it and stops without it. */
class SetConsentCommand(val serviceLocator: ServiceLocator, val consentGiven: Boolean) : Task {
    override fun run() {
        serviceLocator.analyticsController().setOn(consentGiven)
        if (consentGiven) StartSdkCommand(serviceLocator).run() else StopSdkCommand(serviceLocator).run()
    }
}
