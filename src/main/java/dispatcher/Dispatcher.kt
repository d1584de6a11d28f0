package dispatcher

/** Runs actions on another thread. */
interface Dispatcher {
    fun dispatch(action: () -> Unit)
}
