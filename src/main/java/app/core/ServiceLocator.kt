/*
 * Builds and holds the SDK's dependencies for one process. Most are Kotlin lazy properties, which
 * by default synchronise their first build, so every caller gets the one instance. The rest are
 * nullable vars that stay null until other code assigns them. attachApplication must run before
 * any context-reading member is touched, because context() and application() throw until then.
 * Lazies reference one another, so the first access of one can build a chain: taskScheduler, for
 * example, also builds taskRepository, jobResultBinder, triggerRegistry and
 * networkTrafficRepository.
 */
package app.core

import android.app.KeyguardManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.PowerManager
import android.telephony.euicc.EuiccManager
import app.collector.ReflectionCollectorFactory
import app.datausage.DataUsageCollector
import app.datausage.DataUsageReader
import app.device.ResourceFetcher as IpResolver
import app.esim.EsimStatus
import app.fiveg.FiveGExtractorFactory
import app.json.NetworkRegistrationInfoJson
import app.network.DevicePublicIpRepository
import app.network.IpAddressRepository
import app.network.NetworkCapabilityRepository
import app.network.NetworkStatusProvider
import app.network.WifiScanInfoRepository
import app.network.WifiStatusRepository
import app.network.NetworkCallbackMonitor
import app.privacy.Ipv4Obfuscator
import app.privacy.Ipv6Obfuscator
import app.reflect.Reflector
import app.service.IpAddressProvider
import app.service.FiveGFieldDataCollectorFactory
import app.service.NetworkMonitor
import app.util.ExecutorHolder
import cellinfo.CellInfoRepository
import cellinfo.CellInfoUpdaterFactory
import com.raltatia.sdk.common.measurements.base.BatteryStatus
import com.raltatia.sdk.common.measurements.base.DhcpStatus
import com.raltatia.sdk.common.measurements.base.ScreenStatus
import concurrency.DirectExecutor
import device.storage.StorageInfo
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.config.CellConfig
import app.appcompat.TelephonyInfoProvider
import app.config.mapper.VideoConfigItemMapper
import app.crash.CrashCatcher
import app.network.NetworkDependencies
import app.serverconfig.DefaultServerConfigStore
import android.app.AlarmManager
import app.connection.ConnectionDetailsFetcher
import app.network.DnsResolver
import app.network.NetworkStatsTagger
import app.player.state.VideoPlayerSourceFactory
import app.remote.RemoteUrlResponseMapper
import app.service.ExoPlayerEventListenerFactory
import app.service.LiveVideoCheckerFactory
import app.video.DefaultHttpDataSourceFactoryProvider
import app.video.PlayerVideoEventListenerFactory
import app.videotest.DisplayComponent
import app.videotest.HeadlessVideoPlayer
import app.videotest.VideoTestResultProcessor
import app.util.VideoResultMapper
import android.app.ActivityManager
import app.config.ClientConfig
import app.data.provider.CoreResultItemMapper
import app.data.provider.ThroughputDownloadMapper
import app.mapping.TaskResultMapper
import app.network.JobResultStore
import app.network.SentResultsRepository
import app.network.SharedJobDataStore
import app.results.GenericSpeedResultMapper
import app.results.JobResultMapper
import app.results.ResultMappers
import app.service.DataStore
import app.service.JobResultRepository
import app.upload.DailyResultMapper
import app.upload.DeviceInstallationInfoMapper
import app.upload.DownloadResultMapper
import app.upload.FlushConnectionInfoMapper
import app.upload.ReportPayloadMapper
import app.upload.ResultItemMapper
import app.uploader.JobResultsUploader
import app.util.CommonUtils
import app.util.EmptyCellInfoSource
import app.util.IcmpResultMapper
import app.util.LatencyResultUploadMapper
import app.util.SdkUtils
import app.util.UdpResultMapper
import device.storage.ScreenSize
import entity.JobResultRow
import android.view.WindowManager
import java.util.Locale
import app.config.mapper.PacketTestConfigMapper
import app.detector.ContinuousNetworkDetector
import app.detector.ServiceStateDetectorFactory
import app.monitor.SpeedTestConfigMapper
import app.resource.NetworkResource
import app.resource.VideoResourceGetterFactory
import app.service.SpeedMeasurementResultMapper
import app.test.TestFactory
import app.uploadprovider.ServerSelectorDependencies
import app.connection.ConnectionSwitcherFactory
import network.ConnectivityRepository
import android.media.AudioManager
import android.net.ConnectivityManager
import app.location.LocationSettingsRepository
import app.location.LocationValidator
import app.network.AudioStateRepository
import app.network.BatteryRepository
import app.network.CallStateDataSource
import app.network.CellInfoDataSource
import app.network.CellularConnectionDataSource
import app.network.DeviceConnectionRepository
import app.network.LocationExpiredMonitor
import app.network.LocationImprovedMonitor
import app.network.LocationSettingsMonitor
import app.network.NetworkDataSource
import app.network.PowerStateRepository
import app.network.ScreenStateDataSource
import app.network.TaskDataUsageRepository
import app.network.WifiConnectionDataSource
import app.network.WifiScanDataSource
import app.network.WifiOnOffDataSource
import app.network.EventScheduler
import app.results.TaskFactory
import app.service.LocationSettingsSource
import app.service.TaskStatsRepository
import app.service.ConnectionRepository
import app.stats.TaskNetworkStatsCollectorFactory
import app.system.AppSystemState
import app.trigger.AppBucketDataSource
import app.trigger.AppLifecycleDataSource
import app.trigger.ConnectionChangedSource
import app.trigger.NetworkGenerationDataSource
import app.upload.ResultMapper
import app.util.TriggerProvider
import app.command.CustomTaskFactory
import entity.TaskDataUsageRow
import stats.TaskDataUsageMapper
import android.app.job.JobScheduler
import app.command.base.AlarmTaskScheduler
import app.tasks.NetworkTrafficRepository
import app.tasks.TaskDispatcher
import app.trigger.TriggerRegistry
import app.command.base.DefaultJobTaskScheduler
import app.jobs.JobFactory
import app.mapping.JobRecordMapper
import app.network.ServerConfigStore
import app.service.TaskRepository
import app.service.TaskDatabaseRepository
import app.tasks.ConfigApplier
import app.tasks.TaskExecutor
import app.tasks.TaskScheduler
import app.util.PipelineBundleMapper
import entity.TaskEntity
import sdk.init.DownloadResultHandler
import app.legacy.LegacyDataMigrator
import app.legacy.LegacyPreferencesStore
import app.upload.LatencyItemMapper
import app.permission.PermissionChecker
import cellinfo.NetworkTypeCheckerFactory
import cellinfo.NetworkTypeMapper
import cellinfo.ServiceStateRepository
import cellinfo.SimSubscriptionInfo
import cellinfo.SubscriptionStates
import cellinfo.TelephonyManagers
import com.raltatia.sdk.common.measurements.base.NrStateRegexMatcher
import telephony.ServiceStateReader
import app.location.LocationRepository
import app.network.AppVisibilityRepository
import app.service.SdkSecretRepository
import app.service.LocationSource
import app.transport.SecretsCryptor
import app.util.CommonUtils2
import crypto.Cryptor
import sdk.init.ApiSecretsInitializer
import app.dependency.ProcessInfo
import app.location.LocationRequestHandler
import com.raltatia.sdk.data.task.JobResultBinder
import com.raltatia.sdk.domain.ApplicationLifecycleListener
import dispatcher.Dispatcher
import java.util.concurrent.atomic.AtomicBoolean
import threading.HandlerDispatcher
import app.config.ConfigParser
import app.data.source.SqliteDataSource
import app.network.ConfigRepository
import app.network.GdprConsentStore
import app.network.KeyValueStore
import app.reporting.CrashReporter
import app.service.Toggle
import app.storage.KeyValueRepository
import app.time.DateTimeRepository
import entity.KeyValueRow
import java.util.concurrent.ExecutorService

/**
 * The SDK's service locator: each dependency is created on first use and kept, so every caller
 * shares one instance. [AppContainer] is the only one.
 */
abstract class ServiceLocator {

    /**
     * Null until attachApplication runs; application() reads it with !!.
     */
    private var attachedApplication: Application? = null

    /**
     * A later call replaces the reference, but lazies that were already built keep the context
     * they captured at their first access.
     */
    fun attachApplication(application: Application) {
        attachedApplication = application
    }

    /**
     * The !! throws NullPointerException if no Application has been attached yet.
     */
    fun application(): Application = attachedApplication!!

    /**
     * The Application itself serves as the Context, so system services and broadcasts below are
     * bound to the application context rather than to an Activity.
     */
    fun context(): Context = application()

    /**
     * Implemented by the concrete locator. Many lazies below call it while they are being built,
     * and the executor, scheduler and secrets code keep its result.
     */
    abstract fun crashReporter(): CrashReporter

    /** Set once the SDK process has started its crash reporting, secrets and settings. */
    val startupStarted = AtomicBoolean(false)

    /**
     * Nothing in this class assigns it; it stays null until set from outside.
     */
    var crashCatcher: CrashCatcher? = null

    var applicationLifecycleListener: ApplicationLifecycleListener? = null

    /**
     * Reads SDK_INT once. On an API 30 device, for example, every consumer of deviceSdk sees 30.
     */
    private val deviceSdk by lazy { DeviceSdk(Build.VERSION.SDK_INT) }

    fun deviceSdk(): DeviceSdk = deviceSdk

    /**
     * The first flag follows deviceSdk.isJobSchedulerSupported(); the second is passed as true.
     */
    val executionConfig by lazy { ExecutionConfig(deviceSdk.isJobSchedulerSupported(), true) }

    val processInfo by lazy { ProcessInfo(context(), deviceSdk) }

    /**
     * Wraps a Handler on the main looper, so work it posts runs on the main thread.
     */
    val dispatcher: Dispatcher by lazy { HandlerDispatcher(Handler(Looper.getMainLooper())) }

    /**
     * Receives the locator itself, so SdkInitState resolves context() only when markInitialised is
     * called.
     */
    val sdkInitState by lazy { SdkInitState(this) }

    /**
     * The shared executor. cellInfoRepository also passes it into its ExecutorHolder, while
     * networkStateMonitor builds a separate ReportingExecutor.
     */
    private val executor: ExecutorService by lazy { ReportingExecutor(crashReporter()) }

    fun executor(): ExecutorService = executor

    private val dateTimeRepository by lazy { DateTimeRepository() }

    fun dateTimeRepository(): DateTimeRepository = dateTimeRepository

    /**
     * One database file, sdk_storage.db. The key-value, task, job-result and task-stats stores
     * below all take this same instance.
     */
    private val dataSource by lazy { SqliteDataSource.getInstance(context(), "sdk_storage.db") }

    /** The SDK's database. */
    fun dataSource(): SqliteDataSource = dataSource

    /**
     * Key-value rows in the SDK database. Consent, secrets, location requests, public IP and
     * legacy migration all read and write through this one store.
     */
    private val keyValueRepository: KeyValueRepository by lazy { KeyValueStore(dataSource, KeyValueRow.Table()) }

    fun keyValueRepository(): KeyValueRepository = keyValueRepository

    /**
     * Takes the whole locator, so it resolves its own collaborators when it needs them.
     */
    private val configParser by lazy { ConfigParser(this) }

    /** The SDK config's JSON mappers. */
    fun configParser(): ConfigParser = configParser

    /**
     * Also takes the locator. startupSettings, configApplier and most config-driven members read
     * the SDK config through this instance.
     */
    private val configRepository by lazy { ConfigRepository(this) }

    fun configRepository(): ConfigRepository = configRepository

    /** The app ships no key for the legacy secrets form, so only the packed form is read. */
    private val apiSecretsInitializer by lazy {
        val cryptor = Cryptor(ByteArray(0))
        // The same Cryptor instance goes to the initializer directly and inside SecretsCryptor.
        // The trailing lambda defers crashReporter() until it is actually invoked.
        ApiSecretsInitializer(cryptor, SecretsCryptor(CommonUtils2(), cryptor, Charsets.UTF_8) { crashReporter() })
    }

    /**
     * Records whether the crash reporter has been handed to the initializer.
     */
    private val secretsReporterAttached = AtomicBoolean(false)

    /** The crash reporter is built from the initializer, so it is attached after both exist. */
    fun apiSecretsInitializer(): ApiSecretsInitializer {
        // compareAndSet lets exactly one caller, even under concurrent calls, perform the
        // assignment; every later call skips it.
        if (secretsReporterAttached.compareAndSet(false, true)) {
            apiSecretsInitializer.crashReporter = crashReporter()
        }
        return apiSecretsInitializer
    }

    /**
     * Reads the lazy field directly rather than calling apiSecretsInitializer(), so building this
     * repository does not by itself attach the crash reporter.
     */
    private val sdkSecretRepository by lazy { SdkSecretRepository(keyValueRepository, apiSecretsInitializer) }

    fun sdkSecretRepository(): SdkSecretRepository = sdkSecretRepository

    /**
     * locationMapper is declared further down. This works because the lambda runs only on first
     * access, after construction has created every lazy delegate.
     */
    private val locationRepository by lazy { LocationRepository(context(), dateTimeRepository, keyValueRepository, locationMapper) }

    /** The device's location. */
    fun locationRepository(): LocationSource = locationRepository

    /**
     * A single listener list for the process; SdkStateListener synchronises on that list while
     * notifying.
     */
    private val sdkStateListener by lazy { SdkStateListener() }

    fun sdkStateListener(): SdkStateListener = sdkStateListener

    /**
     * Built from the shared configRepository, so it reflects whatever config that repository
     * holds.
     */
    private val startupSettings by lazy { StartupSettings(configRepository) }

    fun startupSettings(): StartupSettings = startupSettings

    /**
     * Nothing in this class assigns it; it stays null until set elsewhere.
     */
    var _appVisibilityRepository: AppVisibilityRepository? = null

    /** Keeps a device location as JSON. */
    val locationMapper by lazy { LatencyItemMapper(0) }

    /**
     * Calls apiSecretsInitializer() rather than reading the field, so the first migrator build
     * also attaches the crash reporter. It uses the same locationMapper as locationRepository.
     */
    private val legacyDataMigrator by lazy {
        LegacyDataMigrator(
            application(), locationRequestHandler, analyticsController, keyValueRepository, sdkSecretRepository,
            apiSecretsInitializer(), configRepository, LegacyPreferencesStore(application()), locationMapper
        )
    }

    /** Moves what an older version of the app kept into the SDK's stores. */
    fun legacyDataMigrator(): LegacyDataMigrator = legacyDataMigrator

    /**
     * Shares keyValueRepository and dateTimeRepository with the other stores. deviceIdentity,
     * networkDependencies and legacyDataMigrator take this instance.
     */
    val locationRequestHandler by lazy { LocationRequestHandler(keyValueRepository, dateTimeRepository) }

    /**
     * Builds the device identity from the shared location request handler.
     */
    private val deviceIdentity by lazy { DeviceIdentity(locationRequestHandler) }

    fun deviceIdentity(): DeviceIdentity = deviceIdentity

    /**
     * The single permission checker. The telephony, network, cell, Wi-Fi and storage members below
     * all take it.
     */
    private val permissionChecker by lazy { PermissionChecker(context()) }

    fun permissionChecker(): PermissionChecker = permissionChecker

    /**
     * Maps network types using the device's API level and the granted permissions.
     */
    private val networkTypeMapper by lazy { NetworkTypeMapper(deviceSdk, permissionChecker) }

    fun networkTypeMapper(): NetworkTypeMapper = networkTypeMapper

    /**
     * Subscription state depends on the API level and permissions. simSlotIndex() and
     * telephonyManagers query it.
     */
    private val subscriptionStates by lazy { SubscriptionStates(context(), deviceSdk, permissionChecker) }

    fun subscriptionStates(): SubscriptionStates = subscriptionStates

    /**
     * One repository of service state, shared by every caller.
     */
    private val serviceStateRepository by lazy { ServiceStateRepository() }

    fun serviceStateRepository(): ServiceStateRepository = serviceStateRepository

    private val networkTypeCheckerFactory by lazy {
        // The NrStateRegexMatcher and ServiceStateReader are created here and owned only by this
        // factory.
        NetworkTypeCheckerFactory(NrStateRegexMatcher(), configRepository, deviceSdk, ServiceStateReader(deviceSdk))
    }

    fun networkTypeCheckerFactory(): NetworkTypeCheckerFactory = networkTypeCheckerFactory

    /**
     * Built from subscriptionStates, so per-slot managers reflect the subscriptions known when
     * this is first accessed.
     */
    private val telephonyManagers by lazy { TelephonyManagers(context(), deviceSdk, subscriptionStates) }

    fun telephonyManagers(): TelephonyManagers = telephonyManagers

    /**
     * Not cached here: each call asks subscriptionStates again.
     */
    fun simSlotIndex(): Int = subscriptionStates.defaultDataSlot()

    private val telephonyPhoneStateRepositories by lazy {
        // One SimSubscriptionInfo per slot manager. If bySlot() is empty, one falls back to
        // defaultManager, so the list is never empty: a dual-SIM device with two slots gives two
        // entries, and no slots gives one. The list is built once, at first access.
        telephonyManagers.bySlot().values.map { SimSubscriptionInfo(it, deviceSdk, permissionChecker) }
            .ifEmpty { listOf(SimSubscriptionInfo(telephonyManagers.defaultManager, deviceSdk, permissionChecker)) }
    }

    fun telephonyPhoneStateRepositories(): List<SimSubscriptionInfo> = telephonyPhoneStateRepositories

    /**
     * Reads the repository's current config on each call. cellInfoRepository captures the value
     * once, when it is first built.
     */
    fun cellConfig(): CellConfig = configRepository.getInfo().cellConfig

    /**
     * Built from the Application and the cached deviceSdk; networkDependencies and
     * cellInfoRepository share it.
     */
    val appInfo by lazy { AppInfo(application(), deviceSdk) }

    /**
     * Receives the locator. cellInfoProvider(), networkGenerationTriggerDataSource and
     * networkDependencies all return or use this same instance.
     */
    val telephonyInfoProvider by lazy { TelephonyInfoProvider(this) }

    /**
     * Receives a fresh DeviceHardware and VideoConfigItemMapper of its own, separate from the
     * nullable deviceHardware field.
     */
    val networkDependencies by lazy {
        NetworkDependencies(
            analyticsController, sdkSecretRepository, configRepository, deviceSdk, DeviceHardware(deviceSdk),
            locationRequestHandler, appInfo, telephonyInfoProvider, locationRepository, processInfo, VideoConfigItemMapper()
        )
    }

    /** Applies the config that the SDK downloads. */
    val configApplier by lazy { ConfigApplier(configRepository, configParser, crashReporter(), dateTimeRepository) }

    /**
     * Typed as the ServerConfigStore interface, so callers see only that contract.
     */
    val serverConfigStore: ServerConfigStore by lazy { DefaultServerConfigStore() }

    /**
     * Null until another component assigns it.
     */
    var configUpdater: DownloadResultHandler? = null

    /**
     * Receives the locator, so job building can fill and reuse the nullable collaborator fields
     * below.
     */
    private val jobFactory by lazy { JobFactory(this) }

    /** Builds the measurement jobs. */
    fun jobFactory(): JobFactory = jobFactory

    /**
     * Each call returns a new Table object for the currently_running_tasks table; only the table
     * name is fixed.
     */
    fun currentlyRunningTasksTable() = TaskEntity.Table("currently_running_tasks")

    /**
     * Returns a new Table object on every call, for the scheduled_tasks table.
     */
    fun scheduledTasksTable() = TaskEntity.Table("scheduled_tasks")

    /**
     * A new Table object on every call. jobResultRepository creates its own rather than calling
     * this.
     */
    fun jobResultsTable() = JobResultRow.Table()

    /**
     * Running and scheduled tasks live in two tables of the same database. The repository is
     * private and reached only through taskScheduler's graph.
     */
    private val taskRepository: TaskRepository by lazy {
        TaskDatabaseRepository(dataSource, JobRecordMapper(this), currentlyRunningTasksTable(), scheduledTasksTable(), keyValueRepository)
    }

    /**
     * Builds the whole scheduling graph on first access. An alarm pipeline is always created, and
     * a job pipeline is added only where job scheduling is supported.
     */
    private val taskScheduler by lazy {
        val alarmPipeline = AlarmTaskScheduler(
            application(), deviceSdk, context().getSystemService(Context.ALARM_SERVICE) as AlarmManager,
            PipelineBundleMapper, CommonUtils2(), crashReporter()
        )
        // Without job scheduler support the alarm pipeline fills all three pipeline slots of
        // TaskDispatcher, so one AlarmTaskScheduler does every job.
        val jobPipeline = if (deviceSdk.isJobSchedulerSupported()) {
            DefaultJobTaskScheduler(
                context(), deviceSdk, context().getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler,
                PipelineBundleMapper, crashReporter()
            )
        } else {
            alarmPipeline
        }
        // The executor, the dispatcher and the scheduler share one taskRepository, so they all see
        // the same stored tasks.
        val taskExecutor = TaskExecutor(taskRepository, dateTimeRepository, jobResultBinder)
        // The job pipeline arms the next runs beside the alarms, and it is the long-running one that tasks outside the SDK service need.
        val dispatcher = TaskDispatcher(jobPipeline, alarmPipeline, jobPipeline, taskExecutor, taskRepository, networkTrafficRepository)
        // Runs its work on the shared executor() and listens to triggerRegistry for event-based
        // tasks.
        TaskScheduler(taskRepository, dispatcher, triggerRegistry, dateTimeRepository, taskExecutor, executor())
    }

    /** The triggers of the stored event-based tasks, which the task scheduler listens to. */
    val triggerRegistry by lazy { TriggerRegistry() }

    /** Its flag is set while a network-intensive task runs. */
    val networkTrafficRepository by lazy { NetworkTrafficRepository() }

    /** Schedules the SDK's tasks. */
    fun taskScheduler(): TaskScheduler = taskScheduler

    /**
     * Holds its own JobResultMapper. jobResultRepository builds a separate one from a new
     * ResultMappers.
     */
    private val jobResultBinder by lazy { JobResultBinder(JobResultMapper(ResultMappers())) }

    /** The binder that TaskSdkService hands to the app: the task runs report their jobs' events to it. */
    fun jobResultBinder(): JobResultBinder = jobResultBinder

    /**
     * Consent is kept in the key-value store and handed out as a Toggle; taskConfigMapper,
     * networkDependencies and the legacy migrator share it.
     */
    private val analyticsController by lazy { GdprConsentStore(keyValueRepository) }

    /** The user's consent to data collection. */
    fun analyticsController(): Toggle = analyticsController

    // The results: stored until the send job uploads them.
    val jobResultRepository: JobResultRepository by lazy {
        // Results go into the same database as the tasks, mapped with timestamps from the shared
        // dateTimeRepository.
        JobResultStore(dataSource, JobResultRow.Table(), TaskResultMapper(dateTimeRepository, JobResultMapper(ResultMappers())))
    }

    /** The data that a task's jobs share while it runs. */
    val sharedJobDataRepository: DataStore by lazy { SharedJobDataStore() }

    /**
     * Comes from the cached deviceSdk. Companion sdkVersion() reads Build directly, and on a
     * running device both give the same number.
     */
    val apiLevel: Int
        get() = deviceSdk.sdkInt

    /**
     * Receives its own LatencyResultUploadMapper and the system ActivityManager.
     */
    val clientConfig by lazy {
        ClientConfig(LatencyResultUploadMapper(), deviceSdk, context().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
    }

    /**
     * These upload collaborators start null, and nothing in this class assigns them.
     */
    var jobResultsUploader: JobResultsUploader? = null
    var sentResultsRepository: SentResultsRepository? = null
    var uploadJobDataMapper: ResultItemMapper? = null
    var sendJobResultDataMapper: ReportPayloadMapper? = null
    var genericSpeedResultUploadMapper: GenericSpeedResultMapper? = null
    var downloadResultUploadMapper: DownloadResultMapper? = null
    var uploadSpeedResultUploadMapper: app.upload.ResultMapper? = null
    var latencyResultUploadMapper: LatencyResultUploadMapper? = null
    var videoResultUploadMapper: DeviceInstallationInfoMapper? = null
    var coreResultItemUploadMapper: CoreResultItemMapper? = null
    var dailyResultUploadMapper: DailyResultMapper? = null
    var udpResultUploadMapper: UdpResultMapper? = null
    var publicIpResultUploadMapper: SdkUtils? = null
    var deviceInstallationInfoMapper: DeviceInstallationInfoMapper? = null
    var deviceInstallationFactory: DeviceInfo? = null
    var reflectionResultUploadMapper: CommonUtils? = null
    var tracerouteResultUploadMapper: DailyResultMapper? = null
    var throughputDownloadResultUploadMapper: ThroughputDownloadMapper? = null
    var throughputUploadResultUploadMapper: CoreResultItemMapper? = null
    var throughputServerResponseResultUploadMapper: EmptyCellInfoSource? = null
    var schedulerInfoResultUploadMapper: ResultItemMapper? = null
    var flushConnectionInfoJobResultItemUploadMapper: FlushConnectionInfoMapper? = null
    var icmpResultUploadMapper: IcmpResultMapper? = null
    var wifiScanJobResultItemUploadMapper: DownloadResultMapper? = null
    var hmacHeader: TelephonyInfoProvider? = null
    var languageInfo: TelephonyInfoProvider? = null
    /**
     * Starts null; it is not filled from the JVM default locale here.
     */
    var defaultLocale: Locale? = null
    var screenInfo: ScreenSize? = null
    var windowManager: WindowManager? = null
    var deviceHardware: DeviceHardware? = null

    // The speed tests' collaborators: JobFactory builds the cached ones on first use.
    val udpConfigMapper by lazy { PacketTestConfigMapper(crashReporter()) }

    /**
     * Network connectivity detection, bound to the app context and the shared permission checker.
     */
    val networkDetector by lazy { ConnectivityRepository(context(), permissionChecker) }

    /**
     * One factory, shared by all callers.
     */
    val serviceStateDetectorFactory by lazy { ServiceStateDetectorFactory() }

    /**
     * These speed-test fields start null and are not filled by this class itself.
     */
    var testFactory: TestFactory? = null
    var continuousNetworkDetector: ContinuousNetworkDetector? = null
    var uploadProviderFactory: ServerSelectorDependencies? = null
    var videoResourceGetterFactory: VideoResourceGetterFactory? = null
    var networkResource: NetworkResource? = null
    var speedTestConfigMapper: SpeedTestConfigMapper? = null
    var speedMeasurementResultMapper: SpeedMeasurementResultMapper? = null
    var connectionSwitcherFactory: ConnectionSwitcherFactory? = null
    var ttQoSICMPConfigMapper: CommonUtils2? = null
    var latencyResultItemMapper: LatencyItemMapper? = null
    var jobIdFactory: CommonUtils2? = null

    // The video tests' collaborators.
    val exoPlayerVersionChecker by lazy { CommonUtils2() }

    /**
     * A shared, non-null instance, distinct from the nullable genericSpeedResultUploadMapper
     * field.
     */
    val speedResultMapper by lazy { GenericSpeedResultMapper() }

    private val displayComponentInstance by lazy { DisplayComponent() }

    /**
     * Exposed through a function backed by one lazily built DisplayComponent.
     */
    fun getDisplayComponent(): DisplayComponent = displayComponentInstance

    /**
     * These video collaborators start null until other code assigns them.
     */
    var videoMeasurementResultMapper: VideoResultMapper? = null
    var exoPlayerVideoListenerFactory: PlayerVideoEventListenerFactory? = null
    var exoPlayerEventListenerFactory: ExoPlayerEventListenerFactory? = null
    var defaultHttpDataSourceFactoryProvider: DefaultHttpDataSourceFactoryProvider? = null
    var remoteUrlResponseMapper: RemoteUrlResponseMapper? = null
    var liveVideoCheckerFactory: LiveVideoCheckerFactory? = null
    var connectionDetailsFetcher: ConnectionDetailsFetcher? = null
    var trafficStatTagger: NetworkStatsTagger? = null
    var videoResourceFetcher: app.resources.ResourceFetcher? = null
    var youTubeUrlResourceFetcher: VideoResultMapper? = null
    var videoTestResultProcessor: VideoTestResultProcessor? = null
    var headlessVideoPlayer: HeadlessVideoPlayer? = null
    var videoPlayerSourceFactory: VideoPlayerSourceFactory? = null
    var ipHostDetector: DnsResolver? = null
    var playerVideoEventListenerFactory: PlayerVideoEventListenerFactory? = null

    // The trigger data sources, one per family, made on first use by TriggerProvider.
    var deviceBootTriggerDataSource: app.network.DeviceBootDataSource? = null
    var deviceShutdownTriggerDataSource: app.network.DeviceShutdownDataSource? = null
    var wifiOnOffTriggerDataSource: WifiOnOffDataSource? = null
    var wifiConnectedStateTriggerDataSource: WifiConnectionDataSource? = null
    var cellularConnectedStateTriggerDataSource: CellularConnectionDataSource? = null
    var powerConnectedStateTriggerDataSource: PowerStateRepository? = null
    var batteryStateTriggerDataSource: BatteryRepository? = null
    var locationSettingsUpdatedDataSource: LocationSettingsMonitor? = null
    var locationHasImprovedDataSource: LocationImprovedMonitor? = null
    var locationExpiredDataSource: LocationExpiredMonitor? = null
    var appLifecycleTriggerDataSource: AppLifecycleDataSource? = null
    var cellTriggerDataSource: CellInfoDataSource? = null
    var networkConnectedTriggerDataSource: NetworkDataSource? = null
    /**
     * Internal, so only code in the same module can read or set it.
     */
    internal var connectionChangedTriggerDataSource: ConnectionChangedSource? = null
    var audioStateTriggerDataSource: AudioStateRepository? = null
    var appBucketTriggerDataSource: AppBucketDataSource? = null
    var wifiScanTriggerDataSource: WifiScanDataSource? = null

    /**
     * Uses its own ReportingExecutor rather than the shared executor().
     */
    private val networkStateMonitor by lazy { EventScheduler(ReportingExecutor(crashReporter())) }

    fun networkStateMonitor(): EventScheduler = networkStateMonitor

    /**
     * Built with the app context; the one screen-state source for every caller.
     */
    private val screenStateTriggerDataSource by lazy { ScreenStateDataSource(context()) }

    fun screenStateTriggerDataSource(): ScreenStateDataSource = screenStateTriggerDataSource

    /**
     * Call state needs the config and the per-slot telephony managers.
     */
    private val callStateTriggerDataSource by lazy { CallStateDataSource(context(), configRepository, telephonyManagers) }

    fun callStateTriggerDataSource(): CallStateDataSource = callStateTriggerDataSource

    /**
     * Validation reads the config and the current time from the shared repositories.
     */
    private val locationValidator by lazy { LocationValidator(configRepository, dateTimeRepository) }

    fun locationValidator(): LocationValidator = locationValidator

    /**
     * Exposed as LocationSettingsSource; locationSettings returns the same instance.
     */
    private val locationSettingsRepository by lazy { LocationSettingsRepository(context()) }

    fun locationSettingsRepository(): LocationSettingsSource = locationSettingsRepository

    /** TriggerProvider asks it for the default SIM's CellInfoProvider. */
    fun cellInfoProvider(): TelephonyInfoProvider = telephonyInfoProvider

    /**
     * Building it also builds networkStateRepository if that has not been built yet. It fetches
     * its own ConnectivityManager rather than reading the connectivityManager property.
     */
    private val deviceConnectionRepository by lazy {
        DeviceConnectionRepository(
            networkStateRepository(), context().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager,
            dateTimeRepository
        )
    }

    fun deviceConnectionRepository(): ConnectionRepository = deviceConnectionRepository

    /**
     * Not cached: each call asks the system service again.
     */
    fun audioManager(): AudioManager = context().getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /** The app's standby bucket: Task.systemStatus and the bucket triggers share it. */
    private val networkConfigRepository by lazy { AppSystemState(context()) }

    /**
     * Shared with foregroundRepository and taskConfigMapper, so every reader sees the same bucket
     * state.
     */
    fun networkConfigRepository(): AppSystemState = networkConfigRepository

    private val networkGenerationTriggerDataSource by lazy {
        // Reads the default phone state once, at first access, and keeps it for the life of this
        // source.
        NetworkGenerationDataSource(telephonyInfoProvider.findDefaultPhoneState(), networkStateRepository())
    }

    fun networkGenerationTriggerDataSource(): NetworkGenerationDataSource = networkGenerationTriggerDataSource

    /** The data each task used, per network and day (task_stats). */
    private val taskStatsRepository by lazy { TaskDataUsageRepository(dataSource, TaskDataUsageMapper(), TaskDataUsageRow.Table()) }

    /**
     * Exposed as TaskStatsRepository; cellUsageStore returns the same instance.
     */
    fun taskStatsRepository(): TaskStatsRepository = taskStatsRepository

    /**
     * A single factory shared by every caller of taskNetworkStatsCollectorFactory().
     */
    private val taskNetworkStatsCollectorFactory by lazy { TaskNetworkStatsCollectorFactory() }

    fun taskNetworkStatsCollectorFactory(): TaskNetworkStatsCollectorFactory = taskNetworkStatsCollectorFactory

    /** Builds the trigger objects of the tasks. */
    val triggerSourceRepository by lazy { TriggerProvider(this) }

    /** Builds a runnable Task from a config task item. */
    private val taskConfigMapper by lazy {
        // Every task built here shares the locator's job factory, result store, consent toggle and
        // stats repository.
        TaskFactory(
            dateTimeRepository, triggerSourceRepository, jobFactory, jobResultRepository, ResultMapper(1),
            sharedJobDataRepository, analyticsController, networkConfigRepository, taskNetworkStatsCollectorFactory,
            taskStatsRepository, configRepository, locationRepository
        )
    }

    /**
     * Returns the one TaskFactory; its first call builds the triggers, jobs and result store that
     * it depends on.
     */
    fun taskConfigMapper(): TaskFactory = taskConfigMapper

    /** The device's networks: the one NetworkMonitor of the jobs and triggers. */
    private val networkCallbackMonitor by lazy { NetworkCallbackMonitor(connectivityManager, deviceSdk) }

    /**
     * The same monitor that networkStateRepository wraps.
     */
    fun networkCallbackMonitor(): NetworkCallbackMonitor = networkCallbackMonitor

    private val networkStateRepository by lazy {
        NetworkStatusProvider(
            deviceSdk, wifiManager, connectivityManager, networkCallbackMonitor, permissionChecker,
            ipv4Obfuscator(), ipv6Obfuscator()
        )
    }

    /**
     * Exposed as NetworkMonitor; networkMonitor returns the same instance.
     */
    fun networkStateRepository(): NetworkMonitor = networkStateRepository

    /**
     * A getter over the same lazy, so reading it builds networkStateRepository if needed.
     */
    val networkMonitor: NetworkMonitor get() = networkStateRepository

    /**
     * A getter over the same deviceConnectionRepository instance.
     */
    val connectionRepository: ConnectionRepository get() = deviceConnectionRepository

    /**
     * The cast is non-null, so a missing service throws at first access.
     */
    val connectivityManager by lazy { context().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }

    /**
     * Fetched through applicationContext.
     */
    val wifiManager by lazy { context().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager }

    /**
     * The nullable cast yields null instead of throwing if the service is unavailable.
     */
    val powerManager by lazy { context().getSystemService(Context.POWER_SERVICE) as PowerManager? }

    /**
     * Combines the config, the public IP resolver and the key-value store.
     */
    val ipAddressProvider: IpAddressProvider by lazy {
        IpAddressRepository(configRepository, devicePublicIpResolver(), keyValueRepository)
    }

    /**
     * Reuses deviceIpResolver when it is already set; otherwise it creates one and stores it in
     * the field, so later calls return the same object.
     */
    private fun devicePublicIpResolver(): IpResolver =
        deviceIpResolver ?: IpResolver(ipv4Obfuscator(), ipv6Obfuscator()).also { deviceIpResolver = it }

    /** The shared obfuscators, made on first use (JobFactory fills the same fields). */
    private fun ipv4Obfuscator(): Ipv4Obfuscator = ipv4Obfuscator ?: Ipv4Obfuscator().also { ipv4Obfuscator = it }

    private fun ipv6Obfuscator(): Ipv6Obfuscator = ipv6Obfuscator ?: Ipv6Obfuscator().also { ipv6Obfuscator = it }

    /**
     * The background config and cellConfig() are read once, at first access; config changes after
     * that do not reach this repository.
     */
    val cellInfoRepository by lazy {
        CellInfoRepository(
            deviceSdk, appInfo, permissionChecker,
            CellInfoUpdaterFactory(configRepository.getInfo().backgroundConfig, permissionChecker,
                ExecutorHolder(executor, DirectExecutor()), deviceSdk),
            dateTimeRepository, cellConfig()
        )
    }

    /**
     * A getter over the same locationSettingsRepository instance.
     */
    val locationSettings: LocationSettingsSource get() = locationSettingsRepository

    /**
     * A getter returning the shared networkTypeMapper.
     */
    val networkTypeDetector: NetworkTypeMapper get() = networkTypeMapper

    /**
     * Builds its own Reflector, separate from the nullable reflector field.
     */
    val reflectionCollectorFactory by lazy { ReflectionCollectorFactory(Reflector(crashReporter())) }

    /**
     * Wi-Fi status uses the config as well as the permissions and the API level.
     */
    val wifiStatus by lazy { WifiStatusRepository(wifiManager, permissionChecker, deviceSdk, configRepository) }

    /**
     * Capabilities are read through the shared connectivityManager.
     */
    val networkCapability by lazy { NetworkCapabilityRepository(connectivityManager, deviceSdk) }

    /** The TrafficStats counters. */
    val dataUsageReader: DataUsageReader by lazy { IcmpResultMapper() }

    /**
     * Receives its own LatencyResultUploadMapper.
     */
    val storageInfo by lazy { StorageInfo(deviceSdk, permissionChecker, LatencyResultUploadMapper()) }

    /**
     * A getter over taskStatsRepository.
     */
    val cellUsageStore: TaskStatsRepository get() = taskStatsRepository

    /**
     * A getter over the shared telephonyManagers.
     */
    val simCardRepository: TelephonyManagers get() = telephonyManagers

    /**
     * A getter over the same AppSystemState that backs networkConfigRepository().
     */
    val foregroundRepository: AppSystemState get() = networkConfigRepository

    var ipv4Obfuscator: Ipv4Obfuscator? = null
    var ipv6Obfuscator: Ipv6Obfuscator? = null
    var deviceIpResolver: IpResolver? = null
    var devicePublicIpRepository: DevicePublicIpRepository? = null
    /**
     * Internal: readable and writable only from the same module.
     */
    internal var deviceSettings: SettingsAccess? = null
    var fiveGExtractorFactory: FiveGExtractorFactory? = null
    var fiveGFieldDataCollectorFactory: FiveGFieldDataCollectorFactory? = null
    var dhcpStatus: DhcpStatus? = null
    var batteryManager: BatteryManager? = null
    var batteryStatus: BatteryStatus? = null
    var reflector: Reflector? = null
    var lteReflectionCollectorFactory: ReflectionCollectorFactory? = null
    var keyguardManager: KeyguardManager? = null
    var screenStatus: ScreenStatus? = null
    var euiccManager: EuiccManager? = null
    var esimStatus: EsimStatus? = null
    var dataUsageCollector: DataUsageCollector? = null
    var networkRegistrationInfoJson: NetworkRegistrationInfoJson? = null
    var wifiScanInfoRepository: WifiScanInfoRepository? = null

    /** ScheduleTaskCommand's custom-task factory, made on first use. */
    var _taskFactory: CustomTaskFactory? = null

    /**
     * Offers access without an instance in hand.
     */
    companion object {
        /**
         * Evaluated on each read, and delegates to AppContainer.instance.
         */
        val instance: ServiceLocator
            get() = AppContainer.instance

        /** The device's Android API level. */
        @JvmStatic
        fun sdkVersion(): Int = Build.VERSION.SDK_INT
    }
}
