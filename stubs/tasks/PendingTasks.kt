// Stand-in for the Play-services `Tasks` helpers (renamed): a task that runs a call on an
// executor, and a task already finished with a value.
package tasks

import java.util.concurrent.Callable
import java.util.concurrent.Executor

object PendingTasks {
    /** Runs [callable] on [executor]; the task finishes with its value or its exception. */
    @JvmStatic
    fun callOn(executor: Executor, callable: Callable<*>): BackgroundTask {
        val task = BackgroundTask()
        executor.execute {
            try {
                task.setResult(callable.call())
            } catch (e: Exception) {
                task.setException(e)
            }
        }
        return task
    }

    /** A task already finished with [value]. */
    @JvmStatic
    fun completed(value: Any?): BackgroundTask = BackgroundTask().apply { setResult(value) }
}
