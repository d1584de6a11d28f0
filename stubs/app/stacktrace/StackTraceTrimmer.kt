// Stand-in for the Crashlytics stack trace trimming strategy (renamed library copy, not served by
// any package): only the members the tree calls.
package app.stacktrace

/** Shortens a stack trace before it is reported. */
interface StackTraceTrimmer {
    fun compressStackTrace(stackTrace: Array<StackTraceElement?>): Array<StackTraceElement?>
}
