// Stand-in for the kotlinx.coroutines CompletedWithCancellation state (renamed library copy;
// internal to kotlinx): only the members the tree calls.
package app.coroutines

/** A [result] that still needs [onCancellation] if the coroutine is cancelled before it runs. */
class CompletedWithCancellation(
    @JvmField val result: Any?,
    @JvmField val onCancellation: (Throwable) -> Unit
)
