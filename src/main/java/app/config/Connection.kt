package app.config

import app.model.WifiScanLocation

/**
 * A network connection of the device: its id, type and mobile subtype, when it started and ended,
 * the cell or Wi-Fi access point that served it, its roaming state, and where the device was. A
 * value not known is null.
 */
data class Connection(
    val id: String,
    val type: Int? = null,
    val mobileSubtype: Int? = null,
    val isConnected: Boolean = false,
    val startTime: Long? = null,
    val endTime: Long? = null,
    val cellTower: CellTower? = null,
    val wifiBssid: String? = null,
    val isRoaming: Boolean = false,
    val location: WifiScanLocation? = null,
)
