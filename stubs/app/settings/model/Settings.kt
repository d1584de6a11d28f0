// Stand-in for the Crashlytics settings (renamed library copy, not served): only the members the
// tree calls.
package app.settings.model

/** Parsed settings, valid until [expiresAt] (epoch milliseconds). */
class Settings(
    val expiresAt: Long,
    val appSettings: AppSettings,
    val sessionSettings: SessionSettings,
    val featureFlags: FeatureFlags
)
