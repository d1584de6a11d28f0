package app.trigger

import trigger.TriggerObserver

/**
 * A trigger data source: it follows one part of the device state and tells its listener when that
 * state changes. The triggers built on it ([trigger.Trigger]) decide per task whether the
 * new state matches.
 */
abstract class TriggerDataSource {

    /** The kind of source this is. */
    abstract val trigger: TriggerType

    /** The events that triggers built on this source can answer for. */
    abstract val reasons: List<NetworkEvent>

    /**
     * The listener to tell about changes. Sources that must register with the system only while
     * someone listens override its setter.
     */
    open var callback: TriggerObserver.Listener? = null

    open fun setListener(listener: TriggerObserver.Listener?) {
        callback = listener
    }

    open fun getListener(): TriggerObserver.Listener? = callback

    /** Tells the current listener, if any, that this source's state changed. */
    fun fire() {
        getListener()?.onTriggered(this)
    }
}
