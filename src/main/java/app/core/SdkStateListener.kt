package app.core

/** Tells the SDK's state listeners that the SDK is being initialised, or was enabled or disabled. */
class SdkStateListener {
    val listeners = mutableListOf<Listener>()

    fun onInitialise() = synchronized(listeners) { listeners.forEach { it.onInitialise() } }

    fun onStateChanged() = synchronized(listeners) { listeners.forEach { it.onStateChanged() } }

    interface Listener {
        fun onInitialise()
        fun onStateChanged()
    }
}
