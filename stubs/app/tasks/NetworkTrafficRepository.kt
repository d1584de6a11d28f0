// Stand-in for the SDK's network-traffic repository (a type no package serves): only the member the
// tree uses, the flag that a network-intensive task is running.
package app.tasks

import java.util.concurrent.atomic.AtomicBoolean

class NetworkTrafficRepository {
    /** The flag; the task dispatcher sets it while a network-intensive task runs. */
    @JvmField
    val networkIntensiveTaskRunning: AtomicBoolean = AtomicBoolean(false)
}
