package app.trigger

import app.network.AppVisibilityRepository
import trigger.ListenerTrigger

class AppLifecycleTriggerType(
    val appVisibilityRepository: AppVisibilityRepository
) : ITriggerDataSource(), AppVisibilityRepository.VisibilityListener {

    override val triggerType = TriggerSourceType.APP_LIFECYCLE_TRIGGER
    /**
     * These are the types triggers built on this source may report.
     */
    private val states = listOf(
        TriggerType.APP_LIFECYCLE,
        TriggerType.APP_BACKGROUND,
        TriggerType.APP_FOREGROUND
    )
    override fun getTriggers(): List<TriggerType> {
        return states
    }

    override var triggerListener: ListenerTrigger.Listener? = null
        set(value) {
            field = value

            // Setting null detaches this source from the repository. Any non-null value attaches
            // it.
            if (value == null) {
                appVisibilityRepository.removeListener(this)
            } else {
                // Registers this source once with the repository
                synchronized(appVisibilityRepository.listeners) {
                    // The contains check and the add sit under the same lock. Repeated or
                    // concurrent setters therefore cannot add it twice.
                    if (!appVisibilityRepository.listeners.contains(this)) {
                        appVisibilityRepository.listeners.add(this)
                    }
                }
            }
        }

    /**
     * Both transitions only notify. Triggers re-read the repository state when evaluated.
     */
    override fun onForeground() {
        notifyChanged()
    }

    override fun onBackground() {
        notifyChanged()
    }
}
