// Stand-in for the Play-services Tasks OnFailureListener (renamed): told when a task fails.
package tasks

interface FailureListener {
    fun onFailure(e: Exception)
}
