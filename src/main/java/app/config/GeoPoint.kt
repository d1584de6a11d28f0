package app.config

/**
 * A device location as the SDK keeps it. [timestampMillis] is the UTC time of the fix and
 * [locationAgeNanos] its age on the device clock; -1 marks a time that is not known.
 */
data class GeoPoint(
    val latitude: Double,
    val longitude: Double,
    val provider: String,
    val locationAgeNanos: Long,
    val timestampMillis: Long,
    val receivedAtMillis: Long,
    val altitude: Double,
    val groundSpeed: Float,
    val bearing: Float,
    val horizontalAccuracy: Float,
    val satellites: Int,
    val isMockLocation: Boolean,
) {
    /**
     * True when both coordinates are in range and the fix has a time. The unset point and a
     * location that was never stored (time -1) are not valid.
     */
    fun isValid(): Boolean =
        latitude in -90.0..90.0 && longitude in -180.0..180.0 && timestampMillis > 0

    /** As [isValid], and the fix is not older than [config]'s maximum age on [clock]. */
    fun isValid(clock: app.time.DateTimeRepository, config: MeasurementConfig.LocationConfig): Boolean =
        isValid() && clock.currentEpochMillis() - timestampMillis <= config.maxAgeMillis

    companion object {
        /** A coordinate that is not known. */
        const val UNSET_COORDINATE = -32768.0

        /** The point with no coordinates and no time. */
        @JvmField
        val EMPTY = GeoPoint(
            UNSET_COORDINATE, UNSET_COORDINATE, "", -1, -1, -1, 0.0, 0f, 0f, 0f, 0, false
        )

        /** [point], or [EMPTY] when there is none. */
        @JvmStatic
        fun from(point: GeoPoint?): GeoPoint = point ?: EMPTY
    }
}
