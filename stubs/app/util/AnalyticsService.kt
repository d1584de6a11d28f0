// Stand-in for the Play-services measurement service's component check (renamed library internal,
// not served by any package): only the members the tree calls.
package app.util

/** Checks a measurement component before use. */
object AnalyticsService {
    /** Throws IllegalStateException when [log] is not initialised yet. */
    @JvmStatic
    fun checkInitialized(log: AnalyticsEventLog) {
        check(log.isInitialized) { "Component not initialized" }
    }
}
