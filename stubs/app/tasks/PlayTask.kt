// Stand-in for the Play-services Task<T> (the result of an asynchronous call; no play-services-tasks
// on the class path, and app.tasks.Task is the SDK's own task model): only the members the tree
// calls.
package app.tasks

/** The outcome of a call: complete once a result or a failure has been set. */
class PlayTask<T> {
    private var complete = false
    private var value: T? = null
    private var failure: Exception? = null

    internal fun complete(result: T) {
        check(!complete) { "Task is already complete" }
        value = result
        complete = true
    }

    fun isSuccessful(): Boolean = complete && failure == null

    fun getException(): Exception? = failure

    /** Completes the task as failed with [exception]. */
    fun setFailure(exception: Exception) {
        check(!complete) { "Task is already complete" }
        failure = exception
        complete = true
    }
}
