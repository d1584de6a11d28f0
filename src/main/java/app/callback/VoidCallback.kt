package app.callback

/**
 * A callback that carries no value.
 */
interface VoidCallback {
    fun onCallback()
}
