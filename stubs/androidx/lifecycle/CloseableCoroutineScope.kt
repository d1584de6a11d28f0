// Stand-in for the lifecycle-viewmodel-ktx CloseableCoroutineScope (internal to that library,
// which is not on the build; here over the app.coroutines copies): only the members the tree calls.
package androidx.lifecycle

import app.coroutines.CoroutineScope
import app.coroutines.Job
import java.io.Closeable
import kotlin.coroutines.CoroutineContext

/** A scope kept as a ViewModel tag; clearing the ViewModel closes it, which cancels its job. */
class CloseableCoroutineScope(context: CoroutineContext) : Closeable, CoroutineScope {
    override val coroutineContext: CoroutineContext = context

    override fun close() {
        coroutineContext[Job.Key.INSTANCE]?.cancel()
    }
}
