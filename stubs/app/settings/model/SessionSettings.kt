// Stand-in for the Crashlytics session settings (renamed library copy, not served): only the members the
// tree calls.
package app.settings.model

/** The session part of the settings, with its numeric [limit]. */
class SessionSettings(val limit: Int)
