/*
 * Turns NetworkEvent values, or their raw names, into trigger objects. When built around an
 * analytics context, it instead hands logged events to that context's scheduler. createTriggers
 * maps each name through NetworkEvent.fromName and passes it to createTrigger. In createTrigger, a
 * when picks the trigger class and its type constant, then gets the data source from a helper or
 * an inline block. Each data source is built lazily on first use and stored on the ServiceLocator,
 * so every later trigger of the same family shares that one instance, even one made by another
 * provider over the same locator. Both roles read the single target field by casting it, so an
 * instance serves only the role its constructor set up.
 */
package app.util

import android.os.Bundle
import android.text.TextUtils
import trigger.Trigger as BaseDataSource
import app.core.ServiceLocator
import app.network.AppVisibilityRepository
import app.network.AudioStateRepository
import app.network.BatteryRepository
import app.network.CellInfoDataSource
import app.network.CellularConnectionDataSource
import app.network.DeviceBootDataSource
import app.network.DeviceConnectionRepository
import app.network.DeviceShutdownDataSource
import app.network.LocationExpiredMonitor
import app.network.LocationImprovedMonitor
import app.network.LocationSettingsMonitor
import app.network.NetworkDataSource
import app.network.PowerStateRepository
import app.network.WifiConnectionDataSource
import app.network.WifiScanDataSource
import app.network.WifiOnOffDataSource
import app.trigger.AppBackgroundTrigger
import app.trigger.AppStandbyBucketTriggerType
import app.trigger.AppBucketDataSource
import app.trigger.AppForegroundTrigger
import app.trigger.AppLifecycleTrigger
import app.trigger.AppLifecycleDataSource
import app.trigger.AudioStateTrigger
import app.trigger.AudioStateTriggerType
import app.trigger.BatteryStateTriggerType
import app.trigger.BatteryStateTrigger
import app.trigger.CallStateTriggerType
import app.trigger.CallStateTrigger
import app.trigger.CellTrigger
import app.trigger.CellTriggerType
import app.trigger.CellularConnectedTrigger
import app.trigger.CellularConnectedTriggerType
import app.trigger.ConditionTrigger
import app.trigger.ConnectionChangedSource
import app.trigger.ConnectionChangedTrigger
import app.trigger.ConnectionChangedTriggerType
import app.trigger.DeviceBootTrigger
import app.trigger.DeviceShutdownTrigger
import app.trigger.LocationSettingsTrigger
import app.trigger.LocationSettingsTriggerType
import app.trigger.LocationTrigger
import app.trigger.LocationTriggerType
import app.trigger.NetworkConnectedTriggerType
import app.trigger.NetworkEvent
import app.trigger.NetworkGenerationTrigger
import app.trigger.NetworkGenerationTriggerKind
import app.trigger.PowerConnectedTrigger
import app.trigger.PowerConnectedTriggerType
import app.trigger.ScreenStateTriggerType
import app.trigger.ScreenStateTrigger
import app.trigger.WifiConnectedTrigger
import app.trigger.WifiConnectedTriggerType
import app.trigger.WifiOnTriggerType
import app.trigger.WifiScanTriggerType

/**
 * Only logEvent overrides EventLogger; the trigger factory methods are not marked override, so
 * they are this class's own API rather than part of that interface.
 */
class TriggerProvider : EventLogger {

    // Either a ServiceLocator (trigger creation) or an AnalyticsContext (event logging)
    val target: Any

    /**
     * Build with this constructor for trigger creation; calling logEvent on such an instance fails
     * its cast to AnalyticsContext with ClassCastException.
     */
    constructor(serviceLocator: ServiceLocator) {
        target = serviceLocator
    }

    /**
     * Build with this constructor for event logging; any factory call on such an instance goes
     * through the serviceLocator getter and throws ClassCastException.
     */
    constructor(analyticsContext: AnalyticsContext) {
        target = analyticsContext
    }

    /**
     * Casts target again on every access instead of keeping a typed copy, so each factory call
     * re-checks which constructor was used.
     */
    private val serviceLocator: ServiceLocator
        get() = target as ServiceLocator

    /**
     * Keeps input order and skips values that NetworkEvent.fromName cannot map. An empty list
     * gives an empty result. A repeated value gives a second trigger object over the same cached
     * data source.
     */
    fun createTriggers(rawTriggerValues: List<String>): ArrayList<BaseDataSource> {

        // apply hands back the list itself once the loop ends, so the result is filled in a single
        // pass.
        return ArrayList<BaseDataSource>().apply {

            rawTriggerValues.forEach {

                // Example: ["WIFI_ON", "x", "WIFI_ON"], where fromName returns null for "x", gives
                // a list of size two, and both entries wrap the one WifiOnOffDataSource cached on
                // the locator.
                createTrigger(NetworkEvent.fromName(it))?.let { trigger ->

                    add(trigger)
                }
            }
        }
    }

    /**
     * The when picks the trigger class and type constant for one event. Each branch gets its data
     * source from the locator, first creating and storing it if the locator field is empty. The
     * families resolved through an enum lookup can throw NoSuchElementException.
     */
    fun createTrigger(triggerType: NetworkEvent?): BaseDataSource? {

        // A null event, which createTriggers passes for a name fromName could not map, returns
        // null instead of a trigger.
        triggerType ?: return null

        return when (triggerType) {

            // WIFI_ON and WIFI_OFF differ only in the type constant; both wrap the same cached
            // WifiOnOffDataSource.
            NetworkEvent.WIFI_ON -> BatteryStateTrigger(
                WifiOnTriggerType.ON,
                createWifiOnOffTrigger()
            )
            NetworkEvent.WIFI_OFF -> BatteryStateTrigger(
                WifiOnTriggerType.OFF,
                createWifiOnOffTrigger()
            )
            // Connected and disconnected Wi-Fi triggers share one WifiConnectionDataSource, kept
            // apart from the on/off source.
            NetworkEvent.WIFI_CONNECTED -> WifiConnectedTrigger(
                WifiConnectedTriggerType.CONNECTED,
                createWifiConnectedTrigger()
            )
            NetworkEvent.WIFI_DISCONNECTED -> WifiConnectedTrigger(
                WifiConnectedTriggerType.DISCONNECTED,
                createWifiConnectedTrigger()
            )
            NetworkEvent.CELLULAR_CONNECTED -> CellularConnectedTrigger(
                CellularConnectedTriggerType.CONNECTED,
                createCellularTrigger()
            )
            NetworkEvent.CELLULAR_DISCONNECTED -> CellularConnectedTrigger(
                CellularConnectedTriggerType.DISCONNECTED,
                createCellularTrigger()
            )
            // Both power events share one PowerStateRepository, built from application() on first
            // use.
            NetworkEvent.POWER_CONNECTED -> PowerConnectedTrigger(
                PowerConnectedTriggerType.CONNECTED,
                createPowerConnectedStateDataSource()
            )
            NetworkEvent.POWER_DISCONNECTED -> PowerConnectedTrigger(
                PowerConnectedTriggerType.DISCONNECTED,
                createPowerConnectedStateDataSource()
            )
            // Boot and shutdown sources take no constructor arguments and are cached inline on the
            // locator rather than through a helper.
            NetworkEvent.DEVICE_BOOT -> {
                if (serviceLocator.deviceBootTriggerDataSource == null) {
                    serviceLocator.deviceBootTriggerDataSource = DeviceBootDataSource()
                }

                // The !! holds because the block above stored a new instance whenever the field
                // was null.
                DeviceBootTrigger(serviceLocator.deviceBootTriggerDataSource!!)
            }
            NetworkEvent.DEVICE_SHUTDOWN -> {
                if (serviceLocator.deviceShutdownTriggerDataSource == null) {
                    serviceLocator.deviceShutdownTriggerDataSource = DeviceShutdownDataSource()
                }

                DeviceShutdownTrigger(serviceLocator.deviceShutdownTriggerDataSource!!)
            }
            // Low and okay battery triggers share one BatteryRepository, built from application()
            // on first use.
            NetworkEvent.BATTERY_LOW -> BatteryStateTrigger(
                BatteryStateTriggerType.LOW,
                createBatteryStateDataSource()
            )
            NetworkEvent.BATTERY_OKAY -> BatteryStateTrigger(
                BatteryStateTriggerType.OK,
                createBatteryStateDataSource()
            )
            // Screen and call sources come straight from locator functions, so any caching of them
            // is up to the locator, not this class.
            NetworkEvent.SCREEN_ON -> ScreenStateTrigger(
                ScreenStateTriggerType.SCREEN_ON,
                serviceLocator.screenStateTriggerDataSource()
            )
            NetworkEvent.SCREEN_OFF -> ScreenStateTrigger(
                ScreenStateTriggerType.SCREEN_OFF,
                serviceLocator.screenStateTriggerDataSource()
            )
            NetworkEvent.CALL_HAPPENING -> CallStateTrigger(
                CallStateTriggerType.ON_CALL,
                serviceLocator.callStateTriggerDataSource()
            )
            NetworkEvent.CALL_NOT_HAPPENING -> CallStateTrigger(
                CallStateTriggerType.NOT_ON_CALL,
                serviceLocator.callStateTriggerDataSource()
            )

            // All four location-settings events share the one LocationSettingsMonitor from
            // createLocationSettingsTrigger; only the type constant differs.
            NetworkEvent.LOCATION_ENABLED_MANDATORY -> createLocationSettingsTrigger(
                LocationSettingsTriggerType.ENABLED
            )
            NetworkEvent.LOCATION_ENABLED_OPTIONAL -> createLocationSettingsTrigger(
                LocationSettingsTriggerType.ENABLED_OPTIONAL
            )

            NetworkEvent.LOCATION_DISABLED_MANDATORY -> createLocationSettingsTrigger(
                LocationSettingsTriggerType.DISABLED
            )

            NetworkEvent.LOCATION_DISABLED_OPTIONAL -> createLocationSettingsTrigger(
                LocationSettingsTriggerType.DISABLED_OPTIONAL
            )

            // Improved and expired locations each get their own cached monitor, built from
            // locationRepository() and locationValidator().
            NetworkEvent.LOCATION_HAS_IMPROVED -> {
                if (serviceLocator.locationHasImprovedDataSource == null) {
                    serviceLocator.locationHasImprovedDataSource = LocationImprovedMonitor(
                        serviceLocator.locationRepository(),
                        serviceLocator.locationValidator()
                    )
                }

                LocationTrigger(
                    LocationTriggerType.LOCATION_DELINEATED,
                    serviceLocator.locationHasImprovedDataSource!!
                )
            }

            NetworkEvent.LOCATION_EXPIRED -> {
                if (serviceLocator.locationExpiredDataSource == null) {
                    serviceLocator.locationExpiredDataSource = LocationExpiredMonitor(
                        serviceLocator.locationRepository(),
                        serviceLocator.locationValidator()
                    )
                }

                LocationTrigger(
                    LocationTriggerType.LOCATION_NOT_DELINEATED,
                    serviceLocator.locationExpiredDataSource!!
                )
            }

            // Lifecycle, foreground and background triggers all wrap the single
            // AppLifecycleDataSource returned by createAppLifecycleTrigger.
            NetworkEvent.APP_LIFECYCLE -> {
                AppLifecycleTrigger(createAppLifecycleTrigger())
            }

            NetworkEvent.APP_FOREGROUND -> {
                AppForegroundTrigger(createAppLifecycleTrigger())
            }

            NetworkEvent.APP_BACKGROUND -> {
                AppBackgroundTrigger(createAppLifecycleTrigger())
            }

            // For these families the specific type is found by matching the event against each
            // enum's event. If no entry matches, `first` throws NoSuchElementException.
            NetworkEvent.NR_CELL -> createCellTrigger(triggerType)
            NetworkEvent.LTE_CELL -> createCellTrigger(triggerType)
            NetworkEvent.GSM_CELL -> createCellTrigger(triggerType)
            NetworkEvent.CDMA_CELL -> createCellTrigger(triggerType)
            NetworkEvent.WCDMA_CELL -> createCellTrigger(triggerType)

            // All five bucket events pass the event through, and createAppBucketTrigger looks up
            // the matching AppStandbyBucketTriggerType.
            NetworkEvent.APP_BUCKET_ACTIVE -> createAppBucketTrigger(triggerType)
            NetworkEvent.APP_BUCKET_FREQUENT -> createAppBucketTrigger(triggerType)
            NetworkEvent.APP_BUCKET_RARE -> createAppBucketTrigger(triggerType)

            NetworkEvent.APP_BUCKET_WORKING_SET -> createAppBucketTrigger(triggerType)

            NetworkEvent.APP_BUCKET_RESTRICTED -> createAppBucketTrigger(triggerType)

            // Connected and disconnected share one NetworkDataSource under a ConditionTrigger,
            // while CONNECTION_CHANGED has its own source and trigger class.
            NetworkEvent.NETWORK_CONNECTED -> createNetworkChangedTrigger(triggerType)
            NetworkEvent.NETWORK_DISCONNECTED -> createNetworkChangedTrigger(triggerType)
            NetworkEvent.CONNECTION_CHANGED -> createConnectionChangedTrigger(triggerType)

            // Six audio events (mic, music and phone, each in two states) resolve their
            // AudioStateTriggerType by event and share one AudioStateRepository.
            NetworkEvent.MIC_BUSY -> createAudioStateTrigger(triggerType)
            NetworkEvent.MIC_FREE -> createAudioStateTrigger(triggerType)

            NetworkEvent.MUSIC_BUSY -> createAudioStateTrigger(triggerType)

            NetworkEvent.MUSIC_FREE -> createAudioStateTrigger(triggerType)

            NetworkEvent.PHONE_RINGING -> createAudioStateTrigger(triggerType)

            NetworkEvent.PHONE_QUIET -> createAudioStateTrigger(triggerType)

            // The scan source is cached inline like the boot and shutdown sources and is paired
            // with the single constant WifiScanTriggerType.WIFI_SCAN_AVAILABLE.
            NetworkEvent.WIFI_SCAN -> {
                if (serviceLocator.wifiScanTriggerDataSource == null) {
                    serviceLocator.wifiScanTriggerDataSource = WifiScanDataSource()
                }

                CallStateTrigger(WifiScanTriggerType.WIFI_SCAN_AVAILABLE, serviceLocator.wifiScanTriggerDataSource!!)
            }

            // All remaining trigger types are network generation triggers
            else -> createNetworkGenerationTrigger(triggerType)
        }
    }

    /**
     * Returns the stored source if there is one. Otherwise it builds one from
     * networkStateRepository() and networkStateMonitor() and stores it before returning, so a
     * second call gets the first call's instance.
     */
    fun createWifiOnOffTrigger(): WifiOnOffDataSource {
        return serviceLocator.wifiOnOffTriggerDataSource
            ?: WifiOnOffDataSource(
                serviceLocator.networkStateRepository(),
                serviceLocator.networkStateMonitor()
            ).apply {
                // Inside apply, this is the new source, so the locator keeps it and the elvis
                // expression still yields it.
                serviceLocator.wifiOnOffTriggerDataSource = this
            }
    }

    /**
     * Caches in the same way as createWifiOnOffTrigger but in its own locator field, so Wi-Fi
     * on/off and Wi-Fi connection triggers never share a source.
     */
    fun createWifiConnectedTrigger(): WifiConnectionDataSource {
        return serviceLocator.wifiConnectedStateTriggerDataSource
            ?: WifiConnectionDataSource(
                serviceLocator.networkStateRepository(),
                serviceLocator.networkStateMonitor()
            ).apply {
                serviceLocator.wifiConnectedStateTriggerDataSource = this
            }
    }

    /**
     * Caches in the same way as the Wi-Fi helpers, in the locator's cellular field.
     */
    fun createCellularTrigger(): CellularConnectionDataSource {
        return serviceLocator.cellularConnectedStateTriggerDataSource
            ?: CellularConnectionDataSource(
                serviceLocator.networkStateRepository(),
                serviceLocator.networkStateMonitor()
            ).apply {
                serviceLocator.cellularConnectedStateTriggerDataSource = this
            }
    }

    /**
     * Internal, so callers within the module can reach it directly. It builds the monitor from
     * locationSettingsRepository() once and reuses it for every settings type.
     */
    internal fun createLocationSettingsTrigger(type: LocationSettingsTriggerType): LocationSettingsTrigger {

        if (serviceLocator.locationSettingsUpdatedDataSource == null) {
            serviceLocator.locationSettingsUpdatedDataSource =
                LocationSettingsMonitor(
                    serviceLocator.locationSettingsRepository()
                )
        }

        return LocationSettingsTrigger(
            type,
            serviceLocator.locationSettingsUpdatedDataSource!!
        )
    }

    /**
     * Two levels of lazy setup. The visibility repository is created only while the lifecycle
     * source is missing, so once the source exists, this method never touches
     * _appVisibilityRepository again.
     */
    fun createAppLifecycleTrigger(): AppLifecycleDataSource {
        if (serviceLocator.appLifecycleTriggerDataSource == null) {
            if (serviceLocator._appVisibilityRepository == null) {
                serviceLocator._appVisibilityRepository = AppVisibilityRepository()
            }
            // The new source wraps whichever repository the locator holds at this point, whether
            // created just above or set earlier.
            serviceLocator.appLifecycleTriggerDataSource = AppLifecycleDataSource(
                serviceLocator._appVisibilityRepository!!
            )
        }

        return serviceLocator.appLifecycleTriggerDataSource!!
    }

    /**
     * The private helpers below cache with an explicit null check on a locator field rather than
     * the elvis-and-apply form used above.
     */
    private fun createPowerConnectedStateDataSource(): PowerStateRepository {
        if (serviceLocator.powerConnectedStateTriggerDataSource == null) {
            serviceLocator.powerConnectedStateTriggerDataSource =
                PowerStateRepository(serviceLocator.application())
        }

        return serviceLocator.powerConnectedStateTriggerDataSource!!
    }

    private fun createBatteryStateDataSource(): BatteryRepository {
        if (serviceLocator.batteryStateTriggerDataSource == null) {
            serviceLocator.batteryStateTriggerDataSource =
                BatteryRepository(serviceLocator.application())
        }

        return serviceLocator.batteryStateTriggerDataSource!!
    }

    private fun createCellTrigger(triggerType: NetworkEvent): CellTrigger {
        // The lookup runs before the cache check, so an event with no CellTriggerType entry throws
        // without creating the data source. Example: LTE_CELL picks the entry whose event is
        // LTE_CELL, and if several entries matched, the first in declaration order would win.
        val cellTriggerType = CellTriggerType.values().first { it.event == triggerType }
        if (serviceLocator.cellTriggerDataSource == null) {
            // findDefaultPhoneState() is called once, when the source is first created; later cell
            // triggers reuse that source without calling it again.
            serviceLocator.cellTriggerDataSource =
                CellInfoDataSource(
                    serviceLocator.cellInfoProvider().findDefaultPhoneState()
                )
        }
        return CellTrigger(
            cellTriggerType,
            serviceLocator.cellTriggerDataSource!!
        )
    }

    private fun createNetworkChangedTrigger(triggerType: NetworkEvent): BaseDataSource {
        // NETWORK_CONNECTED and NETWORK_DISCONNECTED each need a NetworkConnectedTriggerType entry
        // with that event, or first throws.
        val networkConnectedType = NetworkConnectedTriggerType.values().first { it.event == triggerType }
        if (serviceLocator.networkConnectedTriggerDataSource == null) {
            // The SDK check matters only on first creation. Example: where isSdkAtLeast24 returns
            // false, the source gets the application context instead of networkCallbackMonitor(),
            // and every later network-changed trigger reuses that choice.
            serviceLocator.networkConnectedTriggerDataSource =
                if (serviceLocator.deviceSdk().isSdkAtLeast24()) {
                    NetworkDataSource(
                        serviceLocator.networkStateRepository(),
                        serviceLocator.networkStateMonitor(),
                        serviceLocator.networkCallbackMonitor()
                    )
                } else {
                    NetworkDataSource(
                        serviceLocator.networkStateRepository(),
                        serviceLocator.networkStateMonitor(),
                        serviceLocator.application().applicationContext
                    )
                }
        }

        // The generic ConditionTrigger takes the type constant and the shared source.
        return ConditionTrigger(
            networkConnectedType,
            serviceLocator.networkConnectedTriggerDataSource!!
        )
    }

    private fun createConnectionChangedTrigger(triggerType: NetworkEvent): ConnectionChangedTrigger {
        // Only CONNECTION_CHANGED reaches here, so ConnectionChangedTriggerType needs an entry
        // whose event is CONNECTION_CHANGED, or first throws.
        val connectionChangedType = ConnectionChangedTriggerType.values().first { it.event == triggerType }
        if (serviceLocator.connectionChangedTriggerDataSource == null) {
            // The cast throws ClassCastException if deviceConnectionRepository() returns some
            // other type.
            serviceLocator.connectionChangedTriggerDataSource = ConnectionChangedSource(
                serviceLocator.deviceConnectionRepository() as DeviceConnectionRepository,
                serviceLocator.networkStateRepository(),
                serviceLocator.networkStateMonitor()
            )
        }

        return ConnectionChangedTrigger(
            connectionChangedType,
            serviceLocator.connectionChangedTriggerDataSource!!
        )
    }

    private fun createAudioStateTrigger(triggerType: NetworkEvent): AudioStateTrigger {
        // Example: MIC_BUSY selects the AudioStateTriggerType whose event is MIC_BUSY, and the
        // trigger is built around the shared repository below.
        val audioStateTriggerType = AudioStateTriggerType.values().first { it.event == triggerType }
        if (serviceLocator.audioStateTriggerDataSource == null) {
            // audioManager(), deviceSdk() and executor() are read only on first creation; all six
            // audio events then share this one repository.
            serviceLocator.audioStateTriggerDataSource = AudioStateRepository(
                serviceLocator.audioManager(),
                serviceLocator.deviceSdk(),
                serviceLocator.executor()
            )
        }

        return AudioStateTrigger(
            audioStateTriggerType,
            serviceLocator.audioStateTriggerDataSource!!
        )
    }

    private fun createAppBucketTrigger(triggerType: NetworkEvent): BaseDataSource {
        // Covers active, frequent, rare, working-set and restricted buckets, all over one
        // AppBucketDataSource source.
        val appBucketState = AppStandbyBucketTriggerType.values().first { it.event == triggerType }
        // networkConfigRepository() is read only when the bucket source is first created.
        if (serviceLocator.appBucketTriggerDataSource == null) {
            serviceLocator.appBucketTriggerDataSource =
                AppBucketDataSource(serviceLocator.networkConfigRepository())
        }

        return ConditionTrigger(
            serviceLocator.appBucketTriggerDataSource!!,
            appBucketState
        )
    }

    /**
     * Reached through the `else` branch, so every event not listed in createTrigger must have a
     * NetworkGenerationTriggerKind entry. Otherwise `first` throws NoSuchElementException.
     */
    private fun createNetworkGenerationTrigger(triggerType: NetworkEvent): BaseDataSource {
        val networkGenerationType = NetworkGenerationTriggerKind.values().first { it.event == triggerType }

        // No source is cached here. The trigger takes whatever
        // networkGenerationTriggerDataSource() returns on each call.
        return NetworkGenerationTrigger(
            networkGenerationType,
            serviceLocator.networkGenerationTriggerDataSource()
        )
    }

    /**
     * Both branches cast target, so calling this on an instance built from a ServiceLocator throws
     * ClassCastException.
     */
    override fun logEvent(eventName: String?, bundle: Bundle?) {
        // TextUtils.isEmpty is true for both null and an empty string, so either is reported as an
        // error rather than logged. A non-empty name is wrapped with this logger and the bundle in
        // a LogEventTask, posted to the scheduler and run whenever that scheduler gets to it.
        if (TextUtils.isEmpty(eventName)) {
            (target as AnalyticsContext).logger?.apply {
                // This block runs only when logger is non-null; otherwise an empty name is dropped
                // with no record at all.
                val log = eventLog
                // The log is passed through AnalyticsService.checkInitialized before its errors
                // channel is written to.
                AnalyticsService.checkInitialized(log)
                log.errors.log("_err", "AppId not known when logging event")
            }
        } else {
            (target as AnalyticsContext).scheduler().post(LogEventTask(this, eventName, bundle))
        }
    }
}
