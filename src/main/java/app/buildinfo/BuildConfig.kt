package app.buildinfo

object BuildConfig {
    /** The lowest Android API level on which the SDK runs its scheduled tests. */
    const val MIN_API_LEVEL_TO_RUN_SCHEDULED_TEST = 21
}
