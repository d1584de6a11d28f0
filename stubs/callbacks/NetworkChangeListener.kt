// Stand-in for a renamed library's network change listener (no served package holds it): the queue of
// cell updates waiting to be sent and their sender, which CallbackAdapter's dispatch reads.
package callbacks

interface NetworkChangeListener {
    val cellUpdateQueue: Queue
    val cellUpdateSender: Sender

    interface Queue {
        fun getQueuedUpdates(): List<Any?>
    }

    interface Sender {
        fun sendUpdate(update: Any?, attempt: Int)
    }
}
