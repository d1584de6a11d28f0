// Stand-in for a renamed library's pending-work record (no served package holds it): the members that
// DispatchRunnable reads, a flag guarded by a lock and the listener told when the work is cancelled.
package worker

class PendingWork(@JvmField val listener: Listener) {
    @JvmField val lock = Any()
    @JvmField var pending = true

    interface Listener {
        fun onCancelled()
    }
}

/** A renamed library callback: the type only, which DispatchRunnable casts to. */
interface WorkCallback
