package app.crash

import app.reporting.CrashReporter

/** Hands the SDK's uncaught exceptions to the crash reporter. */
class CrashCatcher(private val crashReporter: CrashReporter) {
    fun onUncaughtException(thread: Thread, throwable: Throwable) {
        crashReporter.report(throwable, "Uncaught exception in thread ${thread.name}")
    }
}
