package networkstate

/** The kind of network the device is connected through, as the UI shows it. */
enum class NetworkType {
    WIFI,
    MOBILE,
    NONE
}
