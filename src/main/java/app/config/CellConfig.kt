package app.config

/** How the SDK reads the device's cells: how long a read stays fresh. */
data class CellConfig(val cacheDurationMs: Long)
