// Stand-in for the Play-services Continuation (renamed library, no play-services-tasks on the class
// path): what runs when a task completes, given the task.
package app.tasks

interface Continuation<T, R> {
    fun then(task: PlayTask<T>): R
}
