/*
 * Gathers device, application, telephony, location, settings, permission and storage collaborators
 * into one holder that is passed around as a unit. Only telephony does work at construction. It
 * asks the telephony factory for the default phone state once, so it keeps that single result.
 * Every other constructor argument is stored unchanged in an internal property, visible only
 * within the module.
 */
package app.core

import app.appcompat.TelephonyInfoProvider
import app.config.ClientConfig
import app.location.LocationRequestHandler
import app.permission.PermissionChecker
import app.service.SdkSecretRepository
import app.service.LocationSource
import app.service.SettingsStore
import app.time.DateTimeRepository
import cellinfo.CellInfoProvider
import device.storage.ScreenSize
import device.storage.StorageInfo

/** Aggregated device and application information. */
class DeviceInfo(
    internal val deviceHardware: DeviceHardware,
    telephonyFactory: TelephonyInfoProvider,
    parentApplication: AppInfo,
    dateTimeRepository: DateTimeRepository,
    installationInfoRepository: LocationRequestHandler,
    configRepository: SettingsStore,
    secureInfoRepository: SdkSecretRepository,
    permissionChecker: PermissionChecker,
    locationRepository: LocationSource,
    apiLevel: Int,
    ramInfo: ClientConfig,
    storageInfo: StorageInfo,
    languageInfo: TelephonyInfoProvider,
    screenInfo: ScreenSize
) {
    /** Telephony information obtained from the telephony factory. */
    val telephony: CellInfoProvider = telephonyFactory.findDefaultPhoneState()
    internal val parentApplication: AppInfo = parentApplication
    internal val dateTimeRepository: DateTimeRepository = dateTimeRepository
    internal val installationInfoRepository: LocationRequestHandler = installationInfoRepository
    internal val configRepository: SettingsStore = configRepository
    internal val secureInfoRepository: SdkSecretRepository = secureInfoRepository
    internal val permissionChecker: PermissionChecker = permissionChecker
    internal val locationRepository: LocationSource = locationRepository
    /**
     * apiLevel is passed in apart from deviceHardware's DeviceSdk, which reads
     * Build.VERSION.SDK_INT, so the two values need not match.
     */
    internal val apiLevel: Int = apiLevel
    internal val ramInfo: ClientConfig = ramInfo
    internal val storageInfo: StorageInfo = storageInfo
    /**
     * languageInfo has the same type as telephonyFactory, so a caller may pass the same provider
     * for both.
     */
    internal val languageInfo: TelephonyInfoProvider = languageInfo
    internal val screenInfo: ScreenSize = screenInfo
}
