// Stand-in for a Firebase Remote Config success continuation (renamed; firebase-config is in no
// served package; the index chose among merged lambdas, and the code uses 5 only): drops the
// fetch outcome and goes on with an empty result.
package continuations

import tasks.BackgroundTask
import tasks.PendingTasks
import tasks.TaskContinuation

class IndexedContinuation(index: Int) : TaskContinuation {
    override fun then(task: BackgroundTask?): Any? = PendingTasks.completed(null)
}
