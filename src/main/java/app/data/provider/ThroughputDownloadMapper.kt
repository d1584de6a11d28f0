package app.data.provider

/** Maps the rows of the SDK's job-result table; [mode] picks which. */
class ThroughputDownloadMapper(val mode: Int)
