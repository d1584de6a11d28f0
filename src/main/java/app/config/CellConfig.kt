package app.config

/**
 * How the SDK reads the device's cells: how long a read stays fresh, and how the 5G NR state is
 * read from the service state.
 */
data class CellConfig(val cacheDurationMs: Long, val serviceStateConfig: ServiceStateConfig) {
    data class ServiceStateConfig(val detectNrState: Boolean, val useRegexNrState: Boolean)
}
