package app.network

/** A kind of network-state event that [EventScheduler] debounces; each kind has its own slot. */
enum class NetworkStateUpdate {
    CELLULAR_CONNECTED_STATE_UPDATED,
    WIFI_CONNECTED_STATE_UPDATED,
    CELL_INFO,
    CONNECTIVITY_CHANGE_UPDATED,
    PHYSICAL_CHANNEL_CONFIG,
}
