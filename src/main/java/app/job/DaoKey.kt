package app.job

/** The keys a JobFactory built on a map finds its DAOs under. */
enum class DaoKey {
    JOB_RESULT,
    VIDEO
}
