// Stand-in for the Crashlytics current time provider (renamed library copy, not served): only the members the
// tree calls.
package app.util

/** Supplies the current time. */
interface CurrentTimeProvider
