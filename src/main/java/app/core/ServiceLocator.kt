package app.core

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.config.CellConfig
import app.appcompat.TelephonyInfoProvider
import app.config.mapper.ConnectionTracker
import app.crash.CrashCatcher
import app.network2.NetworkDependencies
import app.serverconfig.DefaultServerConfigStore
import android.app.AlarmManager
import android.app.job.JobScheduler
import app.command.base.AlarmTaskScheduler
import app.command.base.DefaultJobTaskScheduler
import app.jobs.JobFactory
import app.mapping.JobRecordMapper
import app.network2.ServerConfigStore
import app.service.RecordRepository
import app.service.TaskDatabaseRepository
import app.tasks.ConfigTaskBase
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
import app.service.SessionManager
import app.transport.SecretsCryptor
import app.util.CommonUtils2
import crypto.Cryptor
import sdk.init.ApiSecretsInitializer
import app.dependency.ResourceFetcher
import app.location.LocationRequestHandler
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

    private var attachedApplication: Application? = null

    fun attachApplication(application: Application) {
        attachedApplication = application
    }

    fun application(): Application = attachedApplication!!

    fun context(): Context = application()

    abstract fun crashReporter(): CrashReporter

    /** Set once the SDK process has started its crash reporting, secrets and settings. */
    val startupStarted = AtomicBoolean(false)

    var crashCatcher: CrashCatcher? = null

    var applicationLifecycleListener: ApplicationLifecycleListener? = null

    private val deviceSdk by lazy { DeviceSdk(Build.VERSION.SDK_INT) }

    fun deviceSdk(): DeviceSdk = deviceSdk

    val executionConfig by lazy { ExecutionConfig(deviceSdk.isJobSchedulerSupported(), true) }

    val resourceFetcher by lazy { ResourceFetcher(context(), deviceSdk) }

    val dispatcher: Dispatcher by lazy { HandlerDispatcher(Handler(Looper.getMainLooper())) }

    val sdkInitState by lazy { SdkInitState(this) }

    private val executor: ExecutorService by lazy { ReportingExecutor(crashReporter()) }

    fun executor(): ExecutorService = executor

    private val dateTimeRepository by lazy { DateTimeRepository() }

    fun dateTimeRepository(): DateTimeRepository = dateTimeRepository

    private val dataSource by lazy { SqliteDataSource(context(), "sdk_storage.db") }

    private val keyValueRepository: KeyValueRepository by lazy { KeyValueStore(dataSource, KeyValueRow.Table()) }

    fun keyValueRepository(): KeyValueRepository = keyValueRepository

    private val configParser by lazy { ConfigParser(this) }

    /** The SDK config's JSON mappers. */
    fun fiveGFieldCollectorFactory(): ConfigParser = configParser

    private val configRepository by lazy { ConfigRepository(this) }

    fun configRepository(): ConfigRepository = configRepository

    /** The app ships no key for the legacy secrets form, so only the packed form is read. */
    private val apiSecretsInitializer by lazy {
        val cryptor = Cryptor(ByteArray(0))
        ApiSecretsInitializer(cryptor, SecretsCryptor(CommonUtils2(), cryptor, Charsets.UTF_8) { crashReporter() })
    }

    private val secretsReporterAttached = AtomicBoolean(false)

    /** The crash reporter is built from the initializer, so it is attached after both exist. */
    fun apiSecretsInitializer(): ApiSecretsInitializer {
        if (secretsReporterAttached.compareAndSet(false, true)) {
            apiSecretsInitializer.crashReporter = crashReporter()
        }
        return apiSecretsInitializer
    }

    private val sdkSecretRepository by lazy { SdkSecretRepository(keyValueRepository, apiSecretsInitializer) }

    fun sdkSecretRepository(): SdkSecretRepository = sdkSecretRepository

    private val sessionManager by lazy { LocationRepository(context(), dateTimeRepository, keyValueRepository, locationMapper) }

    /** The device's location. */
    fun sessionManager(): SessionManager = sessionManager

    private val sdkStateListener by lazy { SdkStateListener() }

    fun sdkStateListener(): SdkStateListener = sdkStateListener

    private val startupSettings by lazy { StartupSettings(configRepository) }

    fun startupSettings(): StartupSettings = startupSettings

    var _appVisibilityRepository: AppVisibilityRepository? = null

    /** Keeps a device location as JSON. */
    val locationMapper by lazy { LatencyItemMapper(0) }

    private val legacyDataMigrator by lazy {
        LegacyDataMigrator(
            application(), locationRequestHandler, analyticsController, keyValueRepository, sdkSecretRepository,
            apiSecretsInitializer(), configRepository, LegacyPreferencesStore(application()), locationMapper
        )
    }

    /** Moves what an older version of the app kept into the SDK's stores. */
    fun legacyDataMigrator(): LegacyDataMigrator = legacyDataMigrator

    val locationRequestHandler by lazy { LocationRequestHandler(keyValueRepository, dateTimeRepository) }

    private val deviceIdentity by lazy { DeviceIdentity(locationRequestHandler) }

    fun deviceIdentity(): DeviceIdentity = deviceIdentity

    private val permissionChecker by lazy { PermissionChecker(context()) }

    fun permissionChecker(): PermissionChecker = permissionChecker

    private val networkTypeMapper by lazy { NetworkTypeMapper(deviceSdk, permissionChecker) }

    fun networkTypeMapper(): NetworkTypeMapper = networkTypeMapper

    private val subscriptionStates by lazy { SubscriptionStates(context(), deviceSdk, permissionChecker) }

    fun subscriptionStates(): SubscriptionStates = subscriptionStates

    private val serviceStateRepository by lazy { ServiceStateRepository() }

    fun serviceStateRepository(): ServiceStateRepository = serviceStateRepository

    private val cellInfoFactory by lazy {
        NetworkTypeCheckerFactory(NrStateRegexMatcher(), configRepository, deviceSdk, ServiceStateReader(deviceSdk))
    }

    fun cellInfoFactory(): NetworkTypeCheckerFactory = cellInfoFactory

    private val telephonyManagers by lazy { TelephonyManagers(context(), deviceSdk, subscriptionStates) }

    fun telephonyManagers(): TelephonyManagers = telephonyManagers

    fun simSlotIndex(): Int = subscriptionStates.defaultDataSlot()

    private val telephonyPhoneStateRepositories by lazy {
        telephonyManagers.bySlot().values.map { SimSubscriptionInfo(it, deviceSdk, permissionChecker) }
            .ifEmpty { listOf(SimSubscriptionInfo(telephonyManagers.defaultManager, deviceSdk, permissionChecker)) }
    }

    fun telephonyPhoneStateRepositories(): List<SimSubscriptionInfo> = telephonyPhoneStateRepositories

    fun cellConfig(): CellConfig = configRepository.getInfo().cellConfig

    val appInfo by lazy { AppInfo(application(), deviceSdk) }

    val telephonyInfoProvider by lazy { TelephonyInfoProvider(this) }

    val networkDependencies by lazy {
        NetworkDependencies(
            analyticsController, sdkSecretRepository, configRepository, deviceSdk, DeviceHardware(deviceSdk),
            locationRequestHandler, appInfo, telephonyInfoProvider, sessionManager, resourceFetcher, ConnectionTracker()
        )
    }

    /** Applies the config that the SDK downloads. */
    val configApi by lazy { ConfigTaskBase(configRepository, configParser, crashReporter(), dateTimeRepository) }

    val serverConfigStore: ServerConfigStore by lazy { DefaultServerConfigStore() }

    var configUpdater: DownloadResultHandler? = null

    private val jobFactory by lazy { JobFactory(this) }

    /** Builds the measurement jobs. */
    fun jobFactory(): JobFactory = jobFactory

    fun currentlyRunningTasksTable() = TaskEntity.Table("currently_running_tasks")

    fun scheduledTasksTable() = TaskEntity.Table("scheduled_tasks")

    private val taskRepository: RecordRepository by lazy {
        TaskDatabaseRepository(dataSource, JobRecordMapper(this), currentlyRunningTasksTable(), scheduledTasksTable(), keyValueRepository)
    }

    private val taskScheduler by lazy {
        val alarmPipeline = AlarmTaskScheduler(
            application(), deviceSdk, context().getSystemService(Context.ALARM_SERVICE) as AlarmManager,
            PipelineBundleMapper, CommonUtils2(), crashReporter()
        )
        val jobPipeline = if (deviceSdk.isJobSchedulerSupported()) {
            DefaultJobTaskScheduler(
                context(), deviceSdk, context().getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler,
                PipelineBundleMapper, crashReporter()
            )
        } else {
            null
        }
        TaskScheduler(taskRepository, alarmPipeline, jobPipeline, dateTimeRepository)
    }

    /** Schedules the SDK's tasks. */
    fun taskScheduler(): TaskScheduler = taskScheduler

    private val analyticsController by lazy { GdprConsentStore(keyValueRepository) }

    /** The user's consent to data collection. */
    fun analyticsController(): Toggle = analyticsController

    companion object {
        val instance: ServiceLocator
            get() = AppContainer.instance
    }
}
