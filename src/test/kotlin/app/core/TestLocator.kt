package app.core

import android.app.Application
import app.reporting.CrashReporter

/** A service locator of the tests' own, so that each test starts with empty stores. */
class TestLocator(application: Application) : ServiceLocator() {
    val reported = mutableListOf<Throwable>()

    private val reporter = object : CrashReporter {
        override fun initialise(appKey: String) = Unit
        override fun report(throwable: Throwable, message: String) { reported.add(throwable) }
        override fun reportException(throwable: Throwable) { reported.add(throwable) }
        override fun reportMessage(message: String) = Unit
        override fun log(message: String) = Unit
    }

    init {
        attachApplication(application)
    }

    override fun crashReporter(): CrashReporter = reporter
}
