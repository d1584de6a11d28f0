// Stand-in for the Firebase Remote Config ConfigCacheClient (renamed; firebase-config is in no
// served package): holds one snapshot in memory (defaults, fetched or active values).
package configstore

import tasks.BackgroundTask
import tasks.PendingTasks

class ConfigCache {
    @Volatile
    private var snapshot: ConfigSnapshot? = null

    /** Stores [snapshot]; the task finishes with it. */
    fun put(snapshot: ConfigSnapshot): BackgroundTask {
        this.snapshot = snapshot
        return PendingTasks.completed(snapshot)
    }

    /** A task finished with the stored snapshot, or null when none is stored. */
    fun load(): BackgroundTask = PendingTasks.completed(snapshot)
}
