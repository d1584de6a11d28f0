package app.core

/** Device hardware descriptor holding the device SDK information. */
class DeviceHardware(val deviceSdk: DeviceSdk)
