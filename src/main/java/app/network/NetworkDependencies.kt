/*
 * Gathers, through one constructor, the privacy, secret and settings stores, device and app
 * information, telephony and location sources, and process and config helpers that the network
 * code takes as its dependencies. Only serviceProvider can change after construction.
 */
package app.network

import app.buildinfo.BuildConfig
import cellinfo.CellInfoProvider
import app.config.mapper.VideoConfigItemMapper
import app.core.AppInfo
import app.core.DeviceHardware
import app.core.DeviceSdk
import app.location.LocationRequestHandler
import app.appcompat.TelephonyInfoProvider
import app.service.SdkSecretRepository
import app.service.LocationSource
import app.service.SettingsStore
import app.service.Toggle
import app.dependency.ProcessInfo

class NetworkDependencies(
    val privacyRepository: Toggle,
    val secureInfoRepository: SdkSecretRepository,
    val configRepository: SettingsStore,
    val deviceSdk: DeviceSdk,
    val deviceHardware: DeviceHardware,
    val installationInfoRepository: LocationRequestHandler,
    val parentApplication: AppInfo,
    val telephonyFactory: TelephonyInfoProvider,
    val locationRepository: LocationSource,
    val dependencyVersion: ProcessInfo,
    val dependenciesChecker: VideoConfigItemMapper
) {
    /**
     * The SDK's version, as the device reports carry it.
     */
    val sdkVersionCode = BuildConfig.SDK_VERSION_CODE
    /**
     * Stays null until it is assigned after construction.
     */
    var serviceProvider: CellInfoProvider? = null
}
