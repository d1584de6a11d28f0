package app.time

/** The SDK's clock. */
class DateTimeRepository {
    fun currentEpochMillis(): Long = System.currentTimeMillis()
}
