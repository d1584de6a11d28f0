package app.schedule

/** How a task's runs start: at the times its schedule gives, or when its execution triggers fire. */
enum class ScheduleType {
    TIME_BASED,
    EVENT_BASED;

    companion object {
        /** The type named [value] in the config (any case); a name not known here is [TIME_BASED]. */
        @JvmStatic
        fun fromValue(value: String): ScheduleType =
            values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: TIME_BASED
    }
}
