package app.payload

/**
 * The versions of the payload that the jobs report. A report carries [version] as its
 * DB_VRS_CODE, and the jobs always use the last one declared, so a new version is appended.
 */
enum class PayloadVersion(val version: Int) {
    V1(1)
}
