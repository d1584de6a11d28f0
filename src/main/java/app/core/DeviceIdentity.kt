package app.core

import app.location.LocationRequestHandler

/** The SDK's installation id: the device id time kept in the key-value store. */
class DeviceIdentity(private val locationRequestHandler: LocationRequestHandler) {
    fun value(): String = locationRequestHandler.getOrCreateDeviceIdTime()
}
