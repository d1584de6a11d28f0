// Stand-in for the Crashlytics feature flags (renamed library copy, not served): only the members the
// tree calls.
package app.settings.model

/** Whether crash reports and ANRs are collected. */
class FeatureFlags(val collectReports: Boolean, val collectAnrs: Boolean)
