package app.datausage

/** What traffic is counted in. */
enum class DataUnit {
    BYTES,
    PACKETS,
    OPERATIONS
}
