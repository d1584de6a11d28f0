package app.network

/** Whether the app is visible, and whether it has been visible or hidden since the SDK started. */
class AppVisibilityRepository {
    @Volatile var isAppVisible = false
    @Volatile var hasBeenVisible = false
    @Volatile var hasBeenHidden = false

    /** Lock on the list itself to add to it or go through it. */
    val listeners = mutableListOf<VisibilityListener>()

    fun removeListener(listener: VisibilityListener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    interface VisibilityListener {
        fun onForeground()
        fun onBackground()
    }
}
