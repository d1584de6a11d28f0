// Stand-in for the Play-services `Tasks.forResult` (renamed; the same helper as
// PendingTasks.completed under the name TelephonyInfoProvider calls).
package tasks

object TaskResults {
    /** A task already finished with [value]. */
    @JvmStatic
    fun forResult(value: Any?): BackgroundTask = PendingTasks.completed(value)
}
