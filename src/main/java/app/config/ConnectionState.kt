package app.config

/** Whether a network is connected, as far as the device reports it. */
enum class ConnectionState {
    CONNECTED,
    DISCONNECTED,
    UNKNOWN,
}
