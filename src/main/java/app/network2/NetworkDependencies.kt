package app.network2

import cellinfo.CellInfoProvider
import app.config.mapper.ConnectionTracker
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

/**
 * Only holds the collaborators for network code and does no work itself.
 */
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
    val dependenciesChecker: ConnectionTracker
) {
    /**
     * Hard-coded version string that must be updated by hand.
     */
    val sdkVersionCode = "82.5.6"
    /**
     * Starts null and is assigned after construction, so readers must handle null.
     */
    var serviceProvider: CellInfoProvider? = null
}
