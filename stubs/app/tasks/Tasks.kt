// Stand-in for the Play-services Tasks helper (renamed library, no play-services-tasks on the class
// path): only the members the tree calls.
package app.tasks

object Tasks {
    /** A task already complete with [result]. */
    @JvmStatic
    fun <T> forResult(result: T): PlayTask<T> {
        val task = PlayTask<T>()
        task.complete(result)
        return task
    }
}
