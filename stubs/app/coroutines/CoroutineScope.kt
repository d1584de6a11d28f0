// Stand-in for the kotlinx.coroutines CoroutineScope (renamed library copy): only the members the
// tree calls.
package app.coroutines

import kotlin.coroutines.CoroutineContext

/** Where coroutines run: their job and dispatcher are in [coroutineContext]. */
interface CoroutineScope {
    val coroutineContext: CoroutineContext
}
