package app.speedtest

/**
 * The SDK version that the version fields of the job results name (DC_VRS_CODE), as
 * NetworkDependencies.sdkVersionCode gives it.
 */
internal const val SDK_VERSION_CODE = "82.5.6"
