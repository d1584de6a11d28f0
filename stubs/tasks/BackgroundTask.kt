// Stand-in for the Play-services Tasks `Task` (renamed; the renamed names are in no served
// package): the outcome of work that finishes once, with listeners and continuations that run
// when it does. Listeners and direct continuations run on the thread that finishes the task.
package tasks

import java.util.concurrent.Executor

class BackgroundTask {
    private var complete = false
    private var result: Any? = null
    private var exception: Exception? = null
    private val whenComplete = ArrayList<Runnable>()

    /** True once the task has finished without an exception. */
    fun isSuccessful(): Boolean = synchronized(this) { complete && exception == null }

    fun getResult(): Any? = synchronized(this) { result }

    fun getException(): Exception? = synchronized(this) { exception }

    internal fun setResult(value: Any?) = finish(value, null)

    internal fun setException(e: Exception) = finish(null, e)

    private fun finish(value: Any?, e: Exception?) {
        val actions = synchronized(this) {
            complete = true
            result = value
            exception = e
            ArrayList(whenComplete).also { whenComplete.clear() }
        }
        actions.forEach { it.run() }
    }

    /** Runs [action] once the task has finished: now if it has, else on the finishing thread. */
    private fun whenDone(action: Runnable) {
        val runNow = synchronized(this) {
            if (!complete) whenComplete.add(action)
            complete
        }
        if (runNow) action.run()
    }

    /** Finishes this task as the task that [step] returns finishes; fails it if [step] throws. */
    private fun finishFrom(step: () -> Any?) {
        val next = try {
            step() as BackgroundTask
        } catch (e: Exception) {
            setException(e)
            return
        }
        next.whenDone {
            val e = next.getException()
            if (e == null) setResult(next.getResult()) else setException(e)
        }
    }

    fun addCompleteListener(listener: CompleteListener): BackgroundTask {
        whenDone { listener.onComplete(this) }
        return this
    }

    fun addFailureListener(listener: FailureListener): BackgroundTask {
        whenDone { getException()?.let { listener.onFailure(it) } }
        return this
    }

    /** Once finished, either way, runs [continuation] on [executor]; it returns the next task. */
    fun continueOn(executor: Executor, continuation: TaskContinuation): BackgroundTask {
        val next = BackgroundTask()
        whenDone { executor.execute { next.finishFrom { continuation.then(this) } } }
        return next
    }

    /** Once finished successfully, runs [continuation] on [executor]; a failure is passed on. */
    fun thenOnSuccessOn(executor: Executor, continuation: TaskContinuation): BackgroundTask {
        val next = BackgroundTask()
        whenDone {
            val e = getException()
            if (e == null) executor.execute { next.finishFrom { continuation.then(this) } } else next.setException(e)
        }
        return next
    }

    /** As [thenOnSuccessOn], on the thread that finishes this task. */
    fun thenOnSuccess(continuation: TaskContinuation): BackgroundTask =
        thenOnSuccessOn({ it.run() }, continuation)
}
