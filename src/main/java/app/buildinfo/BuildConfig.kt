package app.buildinfo

object BuildConfig {
    /** The lowest Android API level on which the SDK runs its scheduled tests. */
    const val MIN_API_LEVEL_TO_RUN_SCHEDULED_TEST = 21

    /** The SDK's version, as the device reports carry it (DC_VRS_CODE). */
    const val SDK_VERSION_CODE = "82.5.6"
}
