/*
 * Records whether the app is visible in the shared visibility repository and notifies that
 * repository's listeners. The repository is created on the locator the first time any command
 * needs it. Becoming visible sets the sticky hasBeenVisible flag and calls onForeground on each
 * listener. Becoming hidden sets hasBeenHidden and calls onBackground. The two flags are never
 * cleared here, so each records that the state happened at least once.
 */
package app.command

import app.command.base.Task
import app.core.ServiceLocator
import app.network.AppVisibilityRepository

data class SetAppVisibilityCommand(
    val serviceLocator: ServiceLocator,
    val appVisible: Boolean,
) : Task {
    override fun run() {
        if (serviceLocator._appVisibilityRepository == null) {
            serviceLocator._appVisibilityRepository = AppVisibilityRepository()
        }
        val repository = serviceLocator._appVisibilityRepository!!
        repository.isAppVisible = appVisible
        if (appVisible) {
            repository.hasBeenVisible = true
            // The loop holds the listeners list's monitor, so code that also synchronises on it
            // cannot change the list mid-iteration.
            synchronized(repository.listeners) {
                for (listener in repository.listeners) {
                    listener.onForeground()
                }
            }
        } else {
            repository.hasBeenHidden = true
            synchronized(repository.listeners) {
                for (listener in repository.listeners) {
                    listener.onBackground()
                }
            }
        }
    }
}
