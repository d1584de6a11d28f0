// Stand-in for the Play-services measurement component registry (renamed library internal, not
// served by any package): only the members the tree calls.
package app.util

/** Holds the measurement components; the log forwarder reads its [logChannels]. */
class ComponentRegistry(val logChannels: LogChannels) {
    companion object {
        /** Fails when [component] has not been created yet. */
        @JvmStatic
        fun checkInitialized(component: Any?) {
            if (component == null) throw IllegalStateException("Component not created")
        }
    }
}
