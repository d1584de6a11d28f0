/*
 * Kilobyte limit over a number of days with a status mode; the defaults are 0, 0 and DEFAULT.
 */
package sdk.init

data class SdkDataUsageLimits(
    val kilobytes: Long,
    val days: Long,
    val appStatusMode: AppStatusMode
) {
    constructor() : this(
        0,
        0L,
        AppStatusMode.DEFAULT
    )
}
