package app.crash

/**
 * The SDK process's default uncaught-exception handler: the crash is reported, then handed on to
 * the handler that was in place before, so the process still ends as it would have.
 */
class UncaughtHandler(private val crashCatcher: CrashCatcher) : Thread.UncaughtExceptionHandler {
    private val previousHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        crashCatcher.onUncaughtException(thread, throwable)
        previousHandler?.uncaughtException(thread, throwable)
    }
}
