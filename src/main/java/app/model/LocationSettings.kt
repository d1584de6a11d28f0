package app.model

/** The device's location setting: whether location is switched on. */
data class LocationSettings(val enabled: Boolean)
