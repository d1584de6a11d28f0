// Stand-in for the Crashlytics app settings (renamed library copy, not served): only the members the
// tree calls.
package app.settings.model

/** The app part of the settings. */
class AppSettings
