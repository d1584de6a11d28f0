/*
 * Adapts one held target to four callback interfaces. Each method casts the target to the type
 * that method needs, so only the method matching the target's real type can succeed, and the
 * others throw ClassCastException.
 */
package callbacks

import actions.Action
import actions.ActionController
import androidx.lifecycle.Observer
import com.google.android.exoplayer2.a1_2
import com.google.android.exoplayer2.d2_2
import dispatch.DispatchGuard
import listeners.ListenerSet
import tasks.TaskRunner

class CallbackAdapter(private val target: Any?) :
    DispatchGuard.Block<Any?>, ListenerSet.Event, TaskRunner.Callback, Observer<Action> {

    override fun dispatchUpdates(): Any? {
        // Sends every queued update with the argument 1 and always returns null.
        val networkChangeListener = target as NetworkChangeListener
        with(networkChangeListener) {
            val queuedUpdates = cellUpdateQueue.getQueuedUpdates()

            queuedUpdates.forEach {
                cellUpdateSender.sendUpdate(it, 1)
            }
        }
        return null
    }

    override fun onChanged(action: Action) {
        val actionController = target as ActionController
        actionController.onAction(action)
    }

    override fun invoke(value: Any?) {
        val indexingState = value as d2_2.b_2
        val target = target as a1_2.b_2
        indexingState.U(target.`this$0`.P)
    }
}
