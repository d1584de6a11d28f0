package app.receiver

/** The kinds of broadcast the SDK has a receiver for. */
enum class ReceiverType {
    BATTERY_STATE,
    CALL_STATE,
    DEVICE_SHUTDOWN,
    POWER_STATE,
    SCREEN_STATE,
    RADIO_STATE,
    WIFI_SCAN
}
