package app.config

/**
 * How the SDK reads the device's cells: how long a read stays fresh, how the 5G NR state is
 * read from the service state, and which NR cells the cell triggers count.
 */
data class CellConfig(
    val cacheDurationMs: Long,
    val serviceStateConfig: ServiceStateConfig,
    val nrArfcnRange: NrArfcnRange = NrArfcnRange(0L, 0L)
) {
    data class ServiceStateConfig(val detectNrState: Boolean, val useRegexNrState: Boolean)

    /** The NR-ARFCNs the NR cell trigger counts, both bounds inclusive; 0 to 0 is no filter. */
    data class NrArfcnRange(val start: Long, val end: Long)
}
