// Stand-in for the Play-services Tasks OnCompleteListener (renamed): told when a task finishes,
// successfully or not.
package tasks

interface CompleteListener {
    fun onComplete(task: BackgroundTask)
}
