package app.callback

/** Receives a callback with two values. */
interface CallbackHost {
    fun onCallback(first: Any?, second: Any?)

    /** The two values passed to [onCallback]. */
    class CallbackArgs(@JvmField val first: Any?, @JvmField val second: Any?)
}
