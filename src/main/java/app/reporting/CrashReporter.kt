package app.reporting

/** Reports the SDK's errors and messages to its crash-reporting backend. */
interface CrashReporter {
    /** Starts reporting with the settings that the encrypted API secrets [appKey] carry. */
    fun initialise(appKey: String)

    fun report(throwable: Throwable, message: String)

    fun reportException(throwable: Throwable)

    fun reportMessage(message: String)

    fun log(message: String)
}
