package app.command.base

import androidx.lifecycle.LifecycleOwner
import com.raltatia.sdk.domain.ApplicationLifecycleListener

/** Registers [listener] for the foreground and background changes of [owner]. */
class RegisterLifecycleListenerTask(
    private val owner: LifecycleOwner,
    private val listener: ApplicationLifecycleListener?
) : () -> Unit {
    override fun invoke() {
        listener?.let { owner.lifecycle.addObserver(it) }
    }
}

/** Tells [listener] the state that [owner] is in now, so it starts from the app's visibility. */
class RegisterProcessLifecycleTask(
    private val owner: LifecycleOwner,
    private val listener: ApplicationLifecycleListener?
) : () -> Unit {
    override fun invoke() {
        listener?.onProcessState(owner.lifecycle.currentState)
    }
}
