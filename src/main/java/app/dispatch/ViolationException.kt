package app.dispatch

/** A violation rethrown on the thread that runs a DispatchRunnable of kind 0. */
class ViolationException(message: String? = null) : RuntimeException(message)
