// Stand-in for the Play-services Tasks Continuation (renamed): the next step after a task, given
// the finished task and returning the task of the next step.
package tasks

interface TaskContinuation {
    fun then(task: BackgroundTask?): Any?
}
