package app.common

/** Holds what a throughput download runs with: its [config] and the [listener] told of its outcome. */
class ThroughputDownloadSetup(val config: Any) {
    var listener: Any? = null
}
