// Stand-in for the Play-services TaskCompletionSource (renamed library, no play-services-tasks on
// the class path): only the members the tree calls.
package app.tasks

/** Completes a [PlayTask] from the side that produces its result. */
class TaskCompletionSource<T> {
    /** The task this source completes. */
    val task = PlayTask<T>()

    /** Completes the task with [result]; a task completes only once. */
    fun setResult(result: T) {
        task.complete(result)
    }
}
