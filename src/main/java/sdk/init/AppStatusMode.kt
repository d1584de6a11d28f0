package sdk.init

/** The app state (foreground, background or either) in which a data-usage limit applies. */
enum class AppStatusMode(val value: Int) {
    DEFAULT(0),
    FOREGROUND(1),
    BACKGROUND(2);

    companion object {
        /** An unknown value reads as [DEFAULT]. */
        @JvmStatic
        fun fromValue(value: Int): AppStatusMode = values().firstOrNull { it.value == value } ?: DEFAULT
    }
}
