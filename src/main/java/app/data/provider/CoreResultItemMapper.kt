package app.data.provider

/** Maps the rows of the SDK's task tables; [mode] picks which. */
class CoreResultItemMapper(val mode: Int)
