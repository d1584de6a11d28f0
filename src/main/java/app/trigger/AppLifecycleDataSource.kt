/*
 * Feeds app visibility changes into the trigger machinery. The repository calls onForeground or
 * onBackground, and both call fire() in the same way, so triggers tell foreground from background
 * by reading the repository when they are matched. Setting callback to a listener registers this
 * source with the repository, and setting it to null deregisters it.
 */
package app.trigger

import app.network.AppVisibilityRepository
import trigger.TriggerObserver

class AppLifecycleDataSource(
    val appVisibilityRepository: AppVisibilityRepository
) : TriggerDataSource(), AppVisibilityRepository.VisibilityListener {

    override val trigger = TriggerType.APP_LIFECYCLE_TRIGGER
    private val states = listOf(
        NetworkEvent.APP_LIFECYCLE,
        NetworkEvent.APP_BACKGROUND,
        NetworkEvent.APP_FOREGROUND
    )
    override val reasons: List<NetworkEvent> get() {
        return states
    }

    override var callback: TriggerObserver.Listener? = null
        set(value) {
            field = value

            // Replacing one non-null listener with another keeps the single existing registration;
            // only null removes it.
            if (value == null) {
                appVisibilityRepository.removeListener(this)
            } else {
                // Registers this source once with the repository
                synchronized(appVisibilityRepository.listeners) {
                    if (!appVisibilityRepository.listeners.contains(this)) {
                        appVisibilityRepository.listeners.add(this)
                    }
                }
            }
        }

    override fun onForeground() {
        fire()
    }

    override fun onBackground() {
        fire()
    }
}
