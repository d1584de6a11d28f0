package app.core

/** Device hardware descriptor holding the device SDK information. */
internal class DeviceHardware(val deviceSdk: DeviceSdk)
