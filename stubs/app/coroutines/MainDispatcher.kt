// Stand-in for the kotlinx.coroutines Android main dispatcher (renamed library copy): only the
// members the tree calls.
package app.coroutines

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext

/**
 * Runs continuations on the main thread. The [immediate] one runs them in place when already on
 * the main thread; [j0] gives it.
 */
class MainDispatcher(private val immediate: Boolean) : CoroutineDispatcher() {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    override fun isDispatchNeeded(): Boolean = !immediate || Looper.myLooper() != Looper.getMainLooper()

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    /** The immediate main dispatcher. */
    fun j0(): MainDispatcher = if (immediate) this else immediateDispatcher

    private val immediateDispatcher by lazy { MainDispatcher(true) }
}
