// Stand-in for the Play-services SuccessContinuation (renamed library, no play-services-tasks on
// the class path): only the members the tree calls.
package app.tasks

/** Turns the result of a successful task into a new task. */
interface SuccessContinuation<R, C> {
    fun then(result: R?): PlayTask<C>
}
