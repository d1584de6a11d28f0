// Stand-in for the kotlinx.coroutines ThreadContextKt (internal to kotlinx, and the tree calls it
// by obfuscated names): only the members the tree calls. The contexts of these stand-ins carry no
// thread-context elements, so there is never a thread state to install or restore.
package app.coroutines

import kotlin.coroutines.CoroutineContext

/** Installs and restores the thread state a coroutine context asks for. */
object ThreadContextKt {
    /** The state returned when the context has no thread-context elements. */
    @JvmField
    val a_5: Any = Any()

    /** Installs the thread state of [context]; returns the state to restore later. */
    @JvmStatic
    fun b(context: CoroutineContext, countOrElement: Any?): Any? = a_5

    /** Restores [oldState], as returned by [b]. */
    @JvmStatic
    fun a(context: CoroutineContext, oldState: Any?) {
    }
}
