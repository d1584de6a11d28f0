/*
 * Builds the SDK's measurement and reporting jobs, and also holds content-URI, AdaptiveConfig
 * JSON, logging and flag-override helpers, each of which casts the untyped holder to the type it
 * expects. For job building the holder is a ServiceLocator: createJob switches on the JobType
 * ordinal and gathers collaborators through the getters or straight from the locator. Any
 * collaborator the locator lacks is built and stored back, so later jobs reuse it. createJobByName
 * resolves a name and then calls createJob, which hands its three send cases to createSendJob and
 * its one cached uploader. toJson and mapTo convert AdaptiveConfig to and from JSON with the same
 * keys, with mapTo falling back field by field, while zza parses a private per-package override
 * file under the build conditions it checks.
 */
package app.jobs

import app.appcompat.TelephonyInfoProvider
import app.collector.ReflectionCollectorFactory
import app.config.AdaptiveConfig
import sdk.init.DownloadResultHandler as ConfigUpdater
import app.connection.ConnectionDetailsFetcher
import app.reporting.CrashReporter
import app.core.DeviceHardware
import app.core.DeviceInfo
import app.core.DeviceSdk
import app.core.SettingsAccess as DeviceSettings
import app.core.AppContainer.Companion.instance as SdkServiceLocator
import app.core.ServiceLocator
import app.data.provider.CoreResultItemMapper
import app.data.provider.ThroughputDownloadMapper
import app.data.table.DatabaseTable
import app.datausage.DataUsageCollector
import app.detector.ContinuousNetworkDetector
import app.detector.ServiceStateDetector
import device.storage.ScreenSize
import app.esim.EsimStatus
import app.fiveg.FiveGExtractorFactory
import app.job.JobType as DaoKey
import app.jobs.AbstractTestTask as Job
import app.job.JobResultDao
import app.job.VideoDao
import app.json.EventRecorder
import app.json.NetworkRegistrationInfoJson
import app.network.DevicePublicIpRepository
import app.network.SentResultsRepository
import app.network.WifiScanInfoRepository
import app.network.NetworkStatsTagger
import app.payload.PayloadVersion
import app.player.state.VideoPlayerSourceFactory
import app.privacy.Ipv4Obfuscator
import app.privacy.Ipv6Obfuscator
import app.device.ResourceFetcher as IpResolver
import app.reflect.Reflector
import app.remote.RemoteUrlResponseMapper
import app.resource.NetworkResource
import app.resource.VideoResourceGetterFactory
import app.results.GenericSpeedResultMapper
import app.service.DataStore
import app.time.DateTimeRepository
import app.service.ExoPlayerEventListenerFactory
import app.service.FiveGFieldDataCollectorFactory
import app.service.LiveVideoCheckerFactory
import app.service.NetworkMonitor
import app.service.ConnectionRepository
import app.service.LocationSource
import app.service.SpeedMeasurementResultMapper
import app.resources.ResourceFetcher
import app.monitor.SpeedTestConfigMapper
import app.speedtest.AppStatusJob
import app.speedtest.ConfigUpdateJob
import app.speedtest.ConnectionInfoJob
import app.speedtest.ConnectivityJob
import app.speedtest.CoreJob
import app.speedtest.DataUsageJob
import app.speedtest.DeviceInstallationJob
import app.speedtest.DeviceStateJob
import app.speedtest.DownloadSpeedJob
import app.speedtest.IcmpTestTask as IcmpJob
import app.speedtest.JobType
import app.speedtest.LatencyJob
import app.speedtest.LocationJob
import app.speedtest.PublicIpJob
import app.speedtest.SchedulerInfoJob
import app.speedtest.SendResultsJob
import app.speedtest.ServiceStateJob
import app.speedtest.ThroughputTask as ThroughputDownloadJob
import app.speedtest.ServerResponseThroughputTask as ThroughputServerResponseJob
import app.speedtest.ThroughputUploadJob
import app.speedtest.TracerouteJob
import app.speedtest.UploadSpeedJob
import app.speedtest.VideoTestJob
import app.speedtest.PlatformVideoTestJob
import app.speedtest.WifiScanJob
import app.test.TestFactory
import app.upload.DailyResultMapper
import app.upload.DeviceInstallationInfoMapper
import app.upload.DownloadResultMapper
import app.upload.FlushConnectionInfoMapper
import app.upload.LatencyItemMapper
import app.upload.ReportPayloadMapper
import app.upload.ResultItemMapper
import app.upload.ResultMapper
import app.uploader.JobResultsUploader
import app.uploadprovider.ServerSelectorDependencies
import app.util.CommonUtils
import app.util.CommonUtils2
import app.util.EmptyCellInfoSource
import app.util.IcmpResultMapper
import app.util.LatencyResultUploadMapper
import app.util.LogSink
import app.util.DetailedLogger
import app.util.SdkUtils
import app.util.UdpResultMapper
import app.util.VideoResultMapper
import app.video.DefaultHttpDataSourceFactoryProvider
import app.video.PlayerVideoEventListenerFactory
import app.videotest.HeadlessVideoPlayer
import app.videotest.VideoTestResultProcessor
import android.app.Application
import android.app.KeyguardManager
import android.content.Context
import android.content.UriMatcher
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.StrictMode
import android.telephony.TelephonyManager
import android.telephony.euicc.EuiccManager
import android.view.WindowManager
import com.google.android.gms.internal.measurement.f5_2
import com.google.android.gms.internal.measurement.h5_2
import com.google.android.gms.internal.measurement.j5_2
import com.google.android.gms.internal.measurement.k5_2
import app.connection.ConnectionSwitcherFactory
import com.google.android.gms.internal.measurement.w4_2
import com.raltatia.sdk.common.measurements.base.BatteryStatus
import com.raltatia.sdk.common.measurements.base.DhcpStatus
import com.raltatia.sdk.common.measurements.base.ScreenStatus
import com.raltatia.sdk.data.traceroute.Traceroute
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.ConcurrentHashMap
import java.util.Locale

/**
 * Every member casts holder to the one type it needs, so the constructor used decides which
 * members work: a ServiceLocator for the getters and job builders, a ConcurrentHashMap for the DAO
 * getters, a String authority for the URI helpers, a CrashReporter for the AdaptiveConfig helpers
 * and a Context for zza. Calling a member whose type the holder does not have throws
 * ClassCastException at the cast.
 */
class JobFactory(val holder: Any) : k5_2, DetailedLogger {

    /**
     * Starts with an empty map, so jobResultDao and videoDao return null until entries keyed by
     * the DaoKey values are present in it.
     */
    constructor(): this(ConcurrentHashMap<Any, Any>())

    constructor(exoPlayerVersionChecker: CommonUtils2): this(exoPlayerVersionChecker as Any)

    // The holder is the authority of the storage content provider
    constructor(context: Application): this("${context.packageName}.com.raltatia.sdk.storage.provider")

    /**
     * Pairs with toJson and mapTo, which report a JSONException through this CrashReporter.
     */
    constructor(crashReporter: CrashReporter): this(crashReporter as Any)

    /**
     * Pairs with the getters, createServiceStateDetector, createSendJob and createJob. These read
     * collaborators from this locator and store any newly built ones back on it.
     */
    constructor(serviceLocator: ServiceLocator): this(serviceLocator as Any)

    /**
     * Forwards all five arguments unchanged to holder as a LogSink and filters nothing by level
     * here; a holder that is not a LogSink throws ClassCastException.
     */
    override fun log(msg: String, level: Int, t: Throwable?, extra: ByteArray?, fields: Map<*, *>?) {
        (holder as LogSink).write(msg, level, t, extra, fields)
    }

    /*
     * These assume a ServiceLocator holder
     */
    val connectionRepository: ConnectionRepository
        get() = (holder as ServiceLocator).connectionRepository

    /**
     * This getter and the plain ones after it read the locator on every access and keep nothing in
     * JobFactory; whether the same instance comes back each time is up to the locator.
     */
    val application: Application
        get() = (holder as ServiceLocator).application()

    val crashReporter: CrashReporter
        get() = (holder as ServiceLocator).crashReporter()

    val dateTimeRepository: DateTimeRepository
        get() = (holder as ServiceLocator).dateTimeRepository()

    val deviceInfo: DeviceSdk
        get() = (holder as ServiceLocator).deviceSdk()

    val locationRepository: LocationSource
        get() = (holder as ServiceLocator).locationRepository()

    /**
     * Returns locator.networkMonitor despite its name. createJob's ordinal 1 branch also calls
     * locator.networkStateRepository(), which is a different member, so the two are not
     * interchangeable.
     */
    val networkStateRepository: NetworkMonitor
        get() = (holder as ServiceLocator).networkMonitor

    val sharedJobDataRepository: DataStore
        get() = (holder as ServiceLocator).sharedJobDataRepository

    val phoneInfo: TelephonyInfoProvider
        get() = (holder as ServiceLocator).telephonyInfoProvider

    /**
     * Created on first access and stored on the locator, so every job built here receives the same
     * CommonUtils2 instance, and so does any other user of that locator.
     */
    val jobIdFactory: CommonUtils2
        get() = with(holder as ServiceLocator) {
            if (jobIdFactory == null) {
                jobIdFactory = CommonUtils2()
            }
            jobIdFactory!!
        }

    val latencyResultItemMapper: LatencyItemMapper
        get() = with(holder as ServiceLocator) {
            // The elvis returns the cached mapper. Only a freshly built one reaches also, which
            // stores it for the next call.
            latencyResultItemMapper ?: LatencyItemMapper(0).also {
                latencyResultItemMapper = it
            }
        }

    val speedTestConfigMapper: SpeedTestConfigMapper
        get() = with(holder as ServiceLocator) {
            // Built from the crashReporter getter's value, so the cached mapper keeps whichever
            // CrashReporter the locator held on first access.
            speedTestConfigMapper ?: SpeedTestConfigMapper(crashReporter, 0).also {
                speedTestConfigMapper = it
            }
        }

    /**
     * Builds the TestFactory once per locator. Each missing sub-dependency is created and cached
     * on its own field first, then the factory itself is stored. The download, upload, latency,
     * service-state, throughput, ICMP and platform video branches all receive that one instance.
     */
    val testFactory: TestFactory
        get() {
            val locator = holder as ServiceLocator
            // The trailing also binds to the run block, not to the elvis, so the locator field is
            // written only when a new TestFactory is built; a cached one is returned without a
            // write.
            return locator.testFactory ?: run {
                val app = locator.application()
                val systemStatus = locator.networkConfigRepository()
                val udpConfigMapper = locator.udpConfigMapper
                // This is the same locator field that createJob's throughput, ICMP and traceroute
                // branches fill. Whichever runs first creates the single detector they all share.
                val continuousNetworkDetector = locator.continuousNetworkDetector
                    ?: ContinuousNetworkDetector(locator.networkDetector, null).also {
                        locator.continuousNetworkDetector = it
                    }
                val serviceStateDetectorFactory = locator.serviceStateDetectorFactory
                val uploadProviderFactory = locator.uploadProviderFactory ?: run {
                    // findDefaultPhoneState is called here and again below for the TestFactory's
                    // own TelephonyManager. The upload provider factory keeps the manager from the
                    // call that built it.
                    val telephony = locator.telephonyInfoProvider.findDefaultPhoneState()
                    ServerSelectorDependencies(
                        locator.application(),
                        telephony.telephonyManager,
                        locator.networkConfigRepository(),
                        ServiceLocator.sdkVersion()
                    )
                }.also { locator.uploadProviderFactory = it }
                val videoResourceGetterFactory = locator.videoResourceGetterFactory ?: run {
                    val networkDetector = locator.networkDetector
                    // NetworkResource has its own locator field, so any other reader of
                    // locator.networkResource sees this same instance.
                    val networkResource = locator.networkResource ?: NetworkResource().also {
                        locator.networkResource = it
                    }
                    VideoResourceGetterFactory(networkDetector, networkResource)
                }.also { locator.videoResourceGetterFactory = it }
                val networkDetector = locator.networkDetector
                val networkMonitor = locator.networkMonitor
                val telephonyManager = locator.telephonyInfoProvider.findDefaultPhoneState().telephonyManager
                // The ten arguments are positional. Only networkDetector, networkMonitor and the
                // TelephonyManager are passed as read, without a caching step of their own.
                TestFactory(
                    app,
                    systemStatus,
                    udpConfigMapper,
                    continuousNetworkDetector,
                    serviceStateDetectorFactory,
                    uploadProviderFactory,
                    videoResourceGetterFactory,
                    networkDetector,
                    networkMonitor,
                    telephonyManager
                )
            }.also { locator.testFactory = it }
        }

    val devicePublicIpRepository: DevicePublicIpRepository
        get() {
            val locator = holder as ServiceLocator
            return locator.devicePublicIpRepository ?: run {
                val settingsStore = locator.configRepository()
                val deviceIpResolver = locator.deviceIpResolver ?: run {
                    val ipv4Obfuscator = locator.ipv4Obfuscator ?: Ipv4Obfuscator().also {
                        locator.ipv4Obfuscator = it
                    }
                    val ipv6Obfuscator = locator.ipv6Obfuscator ?: Ipv6Obfuscator().also {
                        locator.ipv6Obfuscator = it
                    }
                    IpResolver(ipv4Obfuscator, ipv6Obfuscator)
                }.also { locator.deviceIpResolver = it }
                // ipAddressProvider is passed as the locator holds it, with no lazy creation here.
                DevicePublicIpRepository(settingsStore, deviceIpResolver, locator.ipAddressProvider)
            }.also { locator.devicePublicIpRepository = it }
        }

    /**
     * The download, upload and latency jobs share this factory. It is built on first access from
     * the locator's network monitor and telephony provider.
     */
    val connectionSwitcherFactory: ConnectionSwitcherFactory
        get() {
            val locator = holder as ServiceLocator
            return locator.connectionSwitcherFactory
                ?: ConnectionSwitcherFactory(locator.networkMonitor, locator.telephonyInfoProvider).also {
                    locator.connectionSwitcherFactory = it
                }
        }

    /*
     * These assume a map holder
     */
    val jobResultDao: JobResultDao?
        get() {
            // The when returns null both when no entry exists for the key and when the entry has
            // another type, so a caller cannot tell the two cases apart.
            val obj = (holder as ConcurrentHashMap<*, *>)[DaoKey.JOB_RESULT]
            return when (obj) {
                is JobResultDao -> obj
                else -> null
            }
        }

    val videoDao: VideoDao?
        get() {
            // Follows the same rule as jobResultDao, keyed by DaoKey.VIDEO.
            val obj = (holder as ConcurrentHashMap<*, *>)[DaoKey.VIDEO]
            return when (obj) {
                is VideoDao -> obj
                else -> null
            }
        }

    /**
     * Builds a new ServiceStateDetector on every call. The throughput download, upload,
     * server-response and ICMP branches each call it, so those jobs share the factory but never a
     * detector.
     */
    fun createServiceStateDetector(): ServiceStateDetector {
        val telephony = phoneInfo.findDefaultPhoneState()
        // The two NR flags are read fresh on each call from the companion SdkServiceLocator's cell
        // config, while the factory itself comes from holder.
        val serviceStateConfig = SdkServiceLocator.configRepository().getInfo().cellConfig.serviceStateConfig
        val serviceStateDetectorFactory = (holder as ServiceLocator).serviceStateDetectorFactory
        return serviceStateDetectorFactory.create(
            telephony.telephonyManager,
            serviceStateConfig.detectNrState,
            serviceStateConfig.useRegexNrState
        )
    }

    /**
     * Wraps a JobResultsUploader that is created once per locator, so between calls only jobType
     * and taskNames differ. createJob uses this for its three send cases.
     */
    fun createSendJob(jobType: JobType, taskNames: List<String>): SendResultsJob {
        val locator = holder as ServiceLocator
        val secretRepository = locator.sdkSecretRepository()
        val reporter = crashReporter
        val dateTime = dateTimeRepository
        val jobIds = jobIdFactory
        // The first call also creates or reuses the sent-results repository, the upload data
        // mapper, the ReportPayloadMapper and the header object, storing each on the locator.
        // Later calls skip straight to the cached uploader.
        val jobResultsUploader = locator.jobResultsUploader ?: run {
            val networkDependencies = locator.networkDependencies
            val jobResultRepository = locator.jobResultRepository
            // The run blocks here assign the locator field inside themselves, so they cache in the
            // same way as the also form used elsewhere.
            val sentResultsRepository = locator.sentResultsRepository ?: run {
                val newInstance = SentResultsRepository(locator.dateTimeRepository())
                locator.sentResultsRepository = newInstance
                newInstance
            }
            val uploadJobDataMapper = locator.uploadJobDataMapper ?: ResultItemMapper(1).also {
                locator.uploadJobDataMapper = it
            }
            val sendJobResultDataMapper = locator.sendJobResultDataMapper ?: run {
                // ReportPayloadMapper takes its mappers by position, so the order of these
                // arguments must match its constructor. Each argument reuses a locator field, or
                // builds a new mapper and stores it.
                val mapper = ReportPayloadMapper(
                    locator.genericSpeedResultUploadMapper ?: run {
                        val newInstance = GenericSpeedResultMapper()
                        locator.genericSpeedResultUploadMapper = newInstance
                        newInstance
                    },
                    locator.downloadResultUploadMapper ?: run {
                        // Several slots use one class with a different integer argument, for
                        // example DownloadResultMapper(0) here and DownloadResultMapper(1) in the
                        // Wi-Fi scan slot. These are separate instances kept in separate locator
                        // fields.
                        val newInstance = DownloadResultMapper(0)
                        locator.downloadResultUploadMapper = newInstance
                        newInstance
                    },
                    locator.uploadSpeedResultUploadMapper ?: run {
                        val newInstance = ResultMapper(0)
                        locator.uploadSpeedResultUploadMapper = newInstance
                        newInstance
                    },
                    locator.latencyResultUploadMapper ?: run {
                        val newInstance = LatencyResultUploadMapper()
                        locator.latencyResultUploadMapper = newInstance
                        newInstance
                    },
                    locator.videoResultUploadMapper ?: run {
                        val newInstance = DeviceInstallationInfoMapper(1)
                        locator.videoResultUploadMapper = newInstance
                        newInstance
                    },
                    locator.coreResultItemUploadMapper ?: run {
                        val newInstance = CoreResultItemMapper(1)
                        locator.coreResultItemUploadMapper = newInstance
                        newInstance
                    },
                    locator.dailyResultUploadMapper ?: run {
                        val newInstance = DailyResultMapper(0)
                        locator.dailyResultUploadMapper = newInstance
                        newInstance
                    },
                    locator.udpResultUploadMapper ?: run {
                        val newInstance = UdpResultMapper()
                        locator.udpResultUploadMapper = newInstance
                        newInstance
                    },
                    locator.publicIpResultUploadMapper ?: run {
                        val newInstance = SdkUtils()
                        locator.publicIpResultUploadMapper = newInstance
                        newInstance
                    },
                    locator.deviceInstallationInfoMapper ?: run {
                        val newInstance = DeviceInstallationInfoMapper(0)
                        locator.deviceInstallationInfoMapper = newInstance
                        newInstance
                    },
                    locator.deviceInstallationFactory ?: run {
                        // DeviceHardware wraps the locator's DeviceSdk and is cached on its own
                        // field before the DeviceInfo below takes it.
                        val deviceHardware = locator.deviceHardware ?: run {
                            val newInstance = DeviceHardware(locator.deviceSdk())
                            locator.deviceHardware = newInstance
                            newInstance
                        }
                        val telephonyInfoProvider = locator.telephonyInfoProvider
                        val appInfo = locator.appInfo
                        val dateTimeRepository = locator.dateTimeRepository()
                        val locationRequestHandler = locator.locationRequestHandler
                        val settingsStore = locator.configRepository()
                        val secretRepo = locator.sdkSecretRepository()
                        val permissionChecker = locator.permissionChecker()
                        val locationRepository = locator.locationRepository()
                        val apiLevel = locator.apiLevel
                        val clientConfig = locator.clientConfig
                        val storageInfo = locator.storageInfo
                        // Locale.getDefault() is read once and stored in defaultLocale. Later
                        // changes to the default locale therefore do not reach this cached
                        // TelephonyInfoProvider or the DeviceInfo built from it.
                        val languageInfo = locator.languageInfo ?: run {
                            val newInstance = TelephonyInfoProvider(
                                locator.defaultLocale ?: Locale.getDefault().also {
                                    locator.defaultLocale = it
                                }
                            )
                            locator.languageInfo = newInstance
                            newInstance
                        }
                        val screenInfo = locator.screenInfo ?: run {
                            val windowManager = locator.windowManager ?: run {
                                (locator.context().getSystemService(Context.WINDOW_SERVICE) as WindowManager).also {
                                    locator.windowManager = it
                                }
                            }
                            val newInstance = ScreenSize(windowManager)
                            locator.screenInfo = newInstance
                            newInstance
                        }
                        // Built once and kept as deviceInstallationFactory. Its fourteen arguments
                        // are positional, so their order must follow its constructor.
                        val newInstance = DeviceInfo(
                            deviceHardware,
                            telephonyInfoProvider,
                            appInfo,
                            dateTimeRepository,
                            locationRequestHandler,
                            settingsStore,
                            secretRepo,
                            permissionChecker,
                            locationRepository,
                            apiLevel,
                            clientConfig,
                            storageInfo,
                            languageInfo,
                            screenInfo
                        )
                        locator.deviceInstallationFactory = newInstance
                        newInstance
                    },
                    locator.reflectionResultUploadMapper ?: CommonUtils().also {
                        locator.reflectionResultUploadMapper = it
                    },
                    locator.tracerouteResultUploadMapper ?: DailyResultMapper(1).also {
                        locator.tracerouteResultUploadMapper = it
                    },
                    locator.throughputDownloadResultUploadMapper ?: ThroughputDownloadMapper(1).also {
                        locator.throughputDownloadResultUploadMapper = it
                    },
                    locator.throughputUploadResultUploadMapper ?: CoreResultItemMapper(2).also {
                        locator.throughputUploadResultUploadMapper = it
                    },
                    locator.throughputServerResponseResultUploadMapper ?: EmptyCellInfoSource().also {
                        locator.throughputServerResponseResultUploadMapper = it
                    },
                    locator.schedulerInfoResultUploadMapper ?: ResultItemMapper(0).also {
                        locator.schedulerInfoResultUploadMapper = it
                    },
                    locator.flushConnectionInfoJobResultItemUploadMapper ?: FlushConnectionInfoMapper(0).also {
                        locator.flushConnectionInfoJobResultItemUploadMapper = it
                    },
                    locator.icmpResultUploadMapper ?: IcmpResultMapper().also {
                        locator.icmpResultUploadMapper = it
                    },
                    locator.wifiScanJobResultItemUploadMapper ?: DownloadResultMapper(1).also {
                        locator.wifiScanJobResultItemUploadMapper = it
                    }
                )
                locator.sendJobResultDataMapper = mapper
                mapper
            }
            // Built from the locator's CrashReporter and cached on the locator, in the same way as
            // the mappers.
            val hmacHeader = locator.hmacHeader ?: TelephonyInfoProvider(locator.crashReporter()).also {
                locator.hmacHeader = it
            }
            val serverConfigStore = locator.serverConfigStore
            // The uploader is built only when the locator has none, and the also then stores it.
            // Repeated createSendJob calls reuse it together with every mapper above.
            JobResultsUploader(
                networkDependencies,
                jobResultRepository,
                sentResultsRepository,
                uploadJobDataMapper,
                sendJobResultDataMapper,
                hmacHeader,
                serverConfigStore
            )
        }.also { locator.jobResultsUploader = it }
        // From here on the code runs on every call, and a new SendResultsJob is returned each
        // time.
        val toggle = locator.analyticsController()
        val usageRecordStore = locator.jobResultRepository
        val jobResultRepository = locator.jobResultRepository
        val networkMonitor = networkStateRepository
        return SendResultsJob(
            secretRepository,
            toggle,
            jobResultsUploader,
            reporter,
            dateTime,
            usageRecordStore,
            jobResultRepository,
            networkMonitor,
            taskNames,
            jobType,
            jobIds
        )
    }

    /**
     * Each branch builds a new job, but shared collaborators come from the getters or the locator
     * and are created and stored on first use, so only the first job of a kind pays that cost.
     * Every ordinal from 0 to 27 has a branch; a JobType with ordinal 28 or more reaches the else
     * and throws NoWhenBranchMatchedException. Inserting or reordering JobType constants shifts
     * the ordinals and sends types to the wrong branch.
     */
    fun createJob(type: JobType, taskName: String): Job {
        // Cases follow the JobType ordinals
        val job: Job = when (type.ordinal) {
            0 -> {
                // The config updater lives on the companion SdkServiceLocator rather than on
                // holder. It is built on first use from that locator's config, secret, applier,
                // network and server config objects.
                val sdkLocator = SdkServiceLocator
                val configUpdater = sdkLocator.configUpdater ?: ConfigUpdater(
                    sdkLocator.configRepository(),
                    sdkLocator.sdkSecretRepository(),
                    sdkLocator.configApplier,
                    sdkLocator.networkDependencies,
                    sdkLocator.serverConfigStore
                ).also { sdkLocator.configUpdater = it }
                val dateTime = dateTimeRepository
                val jobIds = jobIdFactory
                ConfigUpdateJob(configUpdater, dateTime, jobIds)
            }
            // CoreJob needs the widest set of collaborators. Most are cached on the locator as
            // they are created, and the battery and eSIM ones depend on what DeviceSdk reports.
            1 -> {
                val deviceSdk = deviceInfo
                val locator = holder as ServiceLocator
                val sdkVersion = ServiceLocator.sdkVersion()
                val appInfo = locator.appInfo
                val location = locationRepository
                val networkMonitor = networkStateRepository
                // This local shadows the networkStateRepository property for the rest of the
                // branch. networkMonitor above holds the property's value, locator.networkMonitor,
                // while this one holds locator.networkStateRepository().
                val networkStateRepository = locator.networkStateRepository()
                val cellInfoRepository = locator.cellInfoRepository
                val subscriptions = locator.telephonyPhoneStateRepositories()
                val telephonyInfo = phoneInfo
                val permissionChecker = locator.permissionChecker()
                val deviceSettings = locator.deviceSettings ?: run {
                    val contentResolver = locator.application().contentResolver
                    DeviceSettings(contentResolver, locator.deviceSdk())
                }.also { locator.deviceSettings = it }
                // The payload version is that of the last constant declared in PayloadVersion, so
                // appending a constant changes the version passed here. The DeviceStateJob,
                // DeviceInstallationJob, AppStatusJob and WifiScanJob branches read it the same
                // way.
                val version = PayloadVersion.values().last().version
                val locationSettings = locator.locationSettings
                val fiveGFieldDataCollectorFactory = locator.fiveGFieldDataCollectorFactory ?: run {
                    // The 5G collector factory and its extractor factory are cached on separate
                    // fields. The extractor is built from the config repository, network type
                    // detector, SDK version and reflection collector factory.
                    val fiveGExtractorFactory = locator.fiveGExtractorFactory ?: FiveGExtractorFactory(
                        locator.configRepository(),
                        locator.networkTypeDetector,
                        ServiceLocator.sdkVersion(),
                        locator.reflectionCollectorFactory
                    ).also { locator.fiveGExtractorFactory = it }
                    FiveGFieldDataCollectorFactory(fiveGExtractorFactory, locator.deviceSdk())
                }.also { locator.fiveGFieldDataCollectorFactory = it }
                val wifiStatus = locator.wifiStatus
                val dhcpStatus = locator.dhcpStatus ?: DhcpStatus(locator.wifiManager, locator.networkConfigRepository()).also {
                    locator.dhcpStatus = it
                }
                val dateTime = dateTimeRepository
                val networkCapability = locator.networkCapability
                // The BatteryManager is looked up only when DeviceSdk reports support for it;
                // otherwise BatteryStatus gets a null manager. Either result is cached, so the
                // choice is made once per locator.
                val batteryStatus = locator.batteryStatus ?: (
                    if (locator.deviceSdk().supportsBatteryManager()) {
                        val app = locator.application()
                        val batteryManager = locator.batteryManager
                            ?: (locator.context().getSystemService(Context.BATTERY_SERVICE) as BatteryManager).also {
                                locator.batteryManager = it
                            }
                        BatteryStatus(app, batteryManager, locator.deviceSdk())
                    } else {
                        BatteryStatus(locator.application(), null, locator.deviceSdk())
                    }
                    ).also { locator.batteryStatus = it }
                val locationRepository = locator.locationRepository()
                val lteReflectionCollectorFactory = locator.lteReflectionCollectorFactory ?: run {
                    // Reflector(null) is cached as locator.reflector before
                    // ReflectionCollectorFactory wraps it.
                    val reflector = locator.reflector ?: Reflector(null).also { locator.reflector = it }
                    ReflectionCollectorFactory(reflector)
                }.also { locator.lteReflectionCollectorFactory = it }
                // Combines the locator's PowerManager with a KeyguardManager that is fetched from
                // the application context and cached on first use.
                val screenStatus = locator.screenStatus ?: run {
                    val powerManager = locator.powerManager
                    val keyguardManager = locator.keyguardManager
                        ?: (locator.application().applicationContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).also {
                            locator.keyguardManager = it
                        }
                    ScreenStatus(powerManager, keyguardManager, ServiceLocator.sdkVersion())
                }.also { locator.screenStatus = it }
                // EsimStatus is created only when DeviceSdk reports eUICC support. On other
                // devices locator.esimStatus stays null, and CoreJob receives null. The
                // EuiccManager is fetched once and kept on the locator.
                if (locator.esimStatus == null && locator.deviceSdk().supportsEuicc()) {
                    if (locator.euiccManager == null && locator.deviceSdk().supportsEuicc()) {
                        locator.euiccManager =
                            locator.application().applicationContext.getSystemService(Context.EUICC_SERVICE) as EuiccManager
                    }
                    locator.esimStatus = EsimStatus(locator.euiccManager, ServiceLocator.sdkVersion())
                }
                val esimStatus = locator.esimStatus
                val publicIpRepository = devicePublicIpRepository
                val jobIds = jobIdFactory
                // Built with its own new DateTimeRepository rather than the getter's, and then
                // cached.
                val dataUsageCollector = locator.dataUsageCollector
                    ?: DataUsageCollector(locator.dataUsageReader, DateTimeRepository()).also {
                        locator.dataUsageCollector = it
                    }
                val sdkLocator = SdkServiceLocator
                // This object and the audio manager come from the companion SdkServiceLocator
                // rather than from holder.
                val networkRegistrationInfoJson = sdkLocator.networkRegistrationInfoJson
                    ?: NetworkRegistrationInfoJson().also { sdkLocator.networkRegistrationInfoJson = it }
                val audioManager = sdkLocator.audioManager()
                val connections = connectionRepository
                val storageInfo = locator.storageInfo
                val clientConfig = locator.clientConfig
                val app = application
                CoreJob(
                    deviceSdk,
                    sdkVersion,
                    appInfo,
                    location,
                    networkMonitor,
                    networkStateRepository,
                    cellInfoRepository,
                    subscriptions,
                    telephonyInfo,
                    permissionChecker,
                    deviceSettings,
                    version,
                    locationSettings,
                    fiveGFieldDataCollectorFactory,
                    wifiStatus,
                    dhcpStatus,
                    dateTime,
                    networkCapability,
                    batteryStatus,
                    locationRepository,
                    lteReflectionCollectorFactory,
                    screenStatus,
                    esimStatus,
                    publicIpRepository,
                    dataUsageCollector,
                    networkRegistrationInfoJson,
                    audioManager,
                    connections,
                    storageInfo,
                    clientConfig,
                    app,
                    jobIds
                )
            }
            3 -> {
                val app = application
                val tests = testFactory
                val telephonyInfo = phoneInfo
                val networkMonitor = networkStateRepository
                val jobIds = jobIdFactory
                val configMapper = speedTestConfigMapper
                val latencyMapper = latencyResultItemMapper
                val dataStore = sharedJobDataRepository
                val locator = holder as ServiceLocator
                // Only the download branch uses this mapper. It is cached and built with the
                // locator's DateTimeRepository.
                val speedMeasurementResultMapper = locator.speedMeasurementResultMapper
                    ?: SpeedMeasurementResultMapper(locator.dateTimeRepository()).also {
                        locator.speedMeasurementResultMapper = it
                    }
                val switcherFactory = connectionSwitcherFactory
                DownloadSpeedJob(
                    app,
                    tests,
                    configMapper,
                    latencyMapper,
                    speedMeasurementResultMapper,
                    dataStore,
                    telephonyInfo,
                    networkMonitor,
                    switcherFactory,
                    jobIds
                )
            }
            4 -> {
                val app = application
                val tests = testFactory
                val telephonyInfo = phoneInfo
                val networkMonitor = networkStateRepository
                val dateTime = dateTimeRepository
                val jobIds = jobIdFactory
                val configMapper = speedTestConfigMapper
                val latencyMapper = latencyResultItemMapper
                val dataStore = sharedJobDataRepository
                val switcherFactory = connectionSwitcherFactory
                val reporter = crashReporter
                // The upload and latency branches receive the same cached config mapper, latency
                // mapper, data store and switcher factory as the download branch, so all three
                // jobs hold the same instances.
                UploadSpeedJob(
                    app,
                    tests,
                    configMapper,
                    latencyMapper,
                    dataStore,
                    telephonyInfo,
                    networkMonitor,
                    dateTime,
                    switcherFactory,
                    reporter,
                    jobIds
                )
            }
            5 -> {
                val app = application
                val tests = testFactory
                val networkMonitor = networkStateRepository
                val telephonyInfo = phoneInfo
                val configMapper = speedTestConfigMapper
                val latencyMapper = latencyResultItemMapper
                val dateTime = dateTimeRepository
                val jobIds = jobIdFactory
                val dataStore = sharedJobDataRepository
                val reporter = crashReporter
                val switcherFactory = connectionSwitcherFactory
                LatencyJob(
                    app,
                    tests,
                    networkMonitor,
                    telephonyInfo,
                    configMapper,
                    latencyMapper,
                    dataStore,
                    dateTime,
                    switcherFactory,
                    reporter,
                    jobIds
                )
            }
            // Ordinals 6 and 8 both build a SEND_RESULTS job, whatever the requested constant is
            // named. Ordinal 6 passes no task names, and 8 passes only taskName; 7 builds
            // SEND_DAILY_RESULTS with the single name daily. Example: ordinal 8 with taskName
            // speed gives a SendResultsJob with taskNames [speed]. No other branch reads taskName.
            6 -> createSendJob(JobType.SEND_RESULTS, emptyList())
            7 -> createSendJob(JobType.SEND_DAILY_RESULTS, listOf("daily"))
            8 -> createSendJob(JobType.SEND_RESULTS, listOf(taskName))
            // Ordinal 10 builds a LocationJob with the flag false; ordinals 9 and 11 below build one
            // with true. The job takes its name from the enum constant.
            10 -> {
                // The job takes its name from the JobType constant, so renaming the constant
                // renames the job.
                val name = type.name
                val jobIds = jobIdFactory
                val location = locationRepository
                val dateTime = dateTimeRepository
                LocationJob(name, false, location, dateTime, jobIds)
            }
            // Cases match by value, so this branch sitting between ordinals 10 and 9 does not
            // change which type it serves.
            22 -> {
                val dateTime = dateTimeRepository
                val location = locationRepository
                val publicIpRepository = devicePublicIpRepository
                val jobIds = jobIdFactory
                PublicIpJob(dateTime, location, publicIpRepository, jobIds)
            }
            9, 11 -> {
                val name = type.name
                val jobIds = jobIdFactory
                val location = locationRepository
                val dateTime = dateTimeRepository
                LocationJob(name, true, location, dateTime, jobIds)
            }
            12 -> {
                val app = application
                val tests = testFactory
                val dateTime = dateTimeRepository
                val jobIds = jobIdFactory
                val telephonyInfo = phoneInfo
                // ServiceStateJob receives the detector factory itself. The throughput and ICMP
                // branches instead get a detector already built by createServiceStateDetector.
                val serviceStateDetectorFactory = (holder as ServiceLocator).serviceStateDetectorFactory
                val dataStore = sharedJobDataRepository
                val reporter = crashReporter
                ServiceStateJob(app, tests, dateTime, serviceStateDetectorFactory, telephonyInfo, reporter, dataStore, jobIds)
            }
            13 -> {
                val app = application
                val tests = testFactory
                val dateTime = dateTimeRepository
                val jobIds = jobIdFactory
                val locator = holder as ServiceLocator
                locator.udpConfigMapper
                // A fresh EventRecorder is made for each job and is not cached on the locator.
                val jsonBuilder = EventRecorder()
                // This shares the locator's ContinuousNetworkDetector with testFactory and with
                // the other throughput, ICMP and traceroute branches, and creates it if this
                // branch runs first.
                val continuousNetworkDetector = locator.continuousNetworkDetector
                    ?: ContinuousNetworkDetector(locator.networkDetector, null).also {
                        locator.continuousNetworkDetector = it
                    }
                val serviceStateDetector = createServiceStateDetector()
                val connections = connectionRepository
                ThroughputDownloadJob(
                    app,
                    tests,
                    dateTime,
                    jobIds,
                    jsonBuilder,
                    continuousNetworkDetector,
                    serviceStateDetector,
                    connections
                )
            }
            // The platform video job needs a network type checker for a data-connected
            // subscription. When none is found, it gets null for networkInfo.
            17 -> {
                val tests = testFactory
                val locator = holder as ServiceLocator
                val videoMeasurementResultMapper = locator.videoMeasurementResultMapper
                    ?: VideoResultMapper(0).also { locator.videoMeasurementResultMapper = it }
                val dateTime = dateTimeRepository
                val dataStore = sharedJobDataRepository
                val jobIds = jobIdFactory
                val deviceSdk = deviceInfo
                // First subscription whose data connection is up
                val dataConnectedSubscription = locator.telephonyPhoneStateRepositories().firstOrNull { subscription ->
                    val dataState = try {
                        // A SecurityException from reading dataState becomes null, as does a null
                        // telephonyManager. Null never equals DATA_CONNECTED, so that subscription
                        // is skipped.
                        subscription.telephonyManager?.dataState
                    } catch (e: SecurityException) {
                        null
                    }
                    dataState == TelephonyManager.DATA_CONNECTED
                }
                val networkInfo = if (dataConnectedSubscription != null) {
                    // The checker is made for the first matching subscription only; when two
                    // subscriptions are connected, the later one is ignored.
                    SdkServiceLocator.networkTypeCheckerFactory().create(dataConnectedSubscription)
                } else {
                    null
                }
                val exoPlayerVersionChecker = locator.exoPlayerVersionChecker
                val exoPlayerVideoListenerFactory = locator.exoPlayerVideoListenerFactory
                    ?: PlayerVideoEventListenerFactory(locator.exoPlayerVersionChecker).also {
                        locator.exoPlayerVideoListenerFactory = it
                    }
                val exoPlayerEventListenerFactory = locator.exoPlayerEventListenerFactory
                    ?: ExoPlayerEventListenerFactory(locator.exoPlayerVersionChecker).also {
                        locator.exoPlayerEventListenerFactory = it
                    }
                val defaultHttpDataSourceFactoryProvider = locator.defaultHttpDataSourceFactoryProvider
                    ?: DefaultHttpDataSourceFactoryProvider(locator.exoPlayerVersionChecker).also {
                        locator.defaultHttpDataSourceFactoryProvider = it
                    }
                val remoteUrlResponseMapper = locator.remoteUrlResponseMapper
                    ?: RemoteUrlResponseMapper().also { locator.remoteUrlResponseMapper = it }
                val liveVideoCheckerFactory = locator.liveVideoCheckerFactory ?: run {
                    // The network client is created only when the live video checker factory is
                    // first built. Later jobs reuse the cached factory, which holds the client
                    // passed to it here.
                    val networkClient = locator.serverConfigStore.createNetworkClient()
                    val connectionDetailsFetcher = locator.connectionDetailsFetcher ?: run {
                        val trafficStatTagger = locator.trafficStatTagger
                            ?: NetworkStatsTagger(locator.deviceSdk()).also { locator.trafficStatTagger = it }
                        ConnectionDetailsFetcher(trafficStatTagger)
                    }.also { locator.connectionDetailsFetcher = it }
                    LiveVideoCheckerFactory(networkClient, connectionDetailsFetcher)
                }.also { locator.liveVideoCheckerFactory = it }
                // The secret is read when the job is built, so the job holds the value current at
                // that moment.
                val apiSecret = locator.sdkSecretRepository().getSecret()
                PlatformVideoTestJob(
                    tests,
                    videoMeasurementResultMapper,
                    dateTime,
                    dataStore,
                    jobIds,
                    deviceSdk,
                    networkInfo,
                    exoPlayerVersionChecker,
                    exoPlayerVideoListenerFactory,
                    exoPlayerEventListenerFactory,
                    defaultHttpDataSourceFactoryProvider,
                    remoteUrlResponseMapper,
                    liveVideoCheckerFactory,
                    apiSecret
                )
            }
            18 -> {
                val sdkLocator = SdkServiceLocator
                // The video collaborators here come from the companion SdkServiceLocator, not from
                // holder. Only the data store, crash reporter and job id factory come through the
                // getters.
                val videoResourceFetcher = sdkLocator.videoResourceFetcher ?: run {
                    val youTubeUrlResourceFetcher = sdkLocator.youTubeUrlResourceFetcher
                        ?: VideoResultMapper().also { sdkLocator.youTubeUrlResourceFetcher = it }
                    ResourceFetcher(youTubeUrlResourceFetcher, sdkLocator.crashReporter())
                }.also { sdkLocator.videoResourceFetcher = it }
                val dataStore = sharedJobDataRepository
                // The processor is cached before the player is built. When the headless player is
                // new, the lookup below finds this same processor, so the job and the player share
                // one instance. A player cached earlier keeps the processor it was built with.
                val videoTestResultProcessor = sdkLocator.videoTestResultProcessor
                    ?: VideoTestResultProcessor().also { sdkLocator.videoTestResultProcessor = it }
                val jobIds = jobIdFactory
                val headlessVideoPlayer = sdkLocator.headlessVideoPlayer ?: run {
                    val videoPlayerSourceFactory = sdkLocator.videoPlayerSourceFactory ?: run {
                        val app = sdkLocator.application()
                        val dateTime = sdkLocator.dateTimeRepository()
                        val udpConfigMapper = sdkLocator.udpConfigMapper
                        val speedResultMapper = sdkLocator.speedResultMapper
                        val ipHostDetector = sdkLocator.ipHostDetector
                            ?: IcmpResultMapper().also { sdkLocator.ipHostDetector = it }
                        val executor = sdkLocator.executor()
                        val playerVideoEventListenerFactory = sdkLocator.playerVideoEventListenerFactory
                            ?: PlayerVideoEventListenerFactory(sdkLocator.exoPlayerVersionChecker).also {
                                sdkLocator.playerVideoEventListenerFactory = it
                            }
                        VideoPlayerSourceFactory(
                            app,
                            dateTime,
                            udpConfigMapper,
                            speedResultMapper,
                            ipHostDetector,
                            executor,
                            playerVideoEventListenerFactory,
                            sdkLocator.exoPlayerVersionChecker
                        )
                    }.also { sdkLocator.videoPlayerSourceFactory = it }
                    val resultProcessor = sdkLocator.videoTestResultProcessor
                        ?: VideoTestResultProcessor().also { sdkLocator.videoTestResultProcessor = it }
                    HeadlessVideoPlayer(videoPlayerSourceFactory, resultProcessor)
                }.also { sdkLocator.headlessVideoPlayer = it }
                val reporter = crashReporter
                VideoTestJob(
                    videoResourceFetcher,
                    dataStore,
                    videoTestResultProcessor,
                    headlessVideoPlayer,
                    reporter,
                    jobIds
                )
            }
            // Cell usage and SIM card stores come from the companion SdkServiceLocator, and the
            // rest come from holder and the getters.
            2 -> {
                val locator = holder as ServiceLocator
                val appInfo = locator.appInfo
                val deviceSdk = deviceInfo
                val dateTime = dateTimeRepository
                val jobIds = jobIdFactory
                val version = PayloadVersion.values().last().version
                val telephonyInfo = phoneInfo
                val permissionChecker = locator.permissionChecker()
                val sdkLocator = SdkServiceLocator
                val cellUsageStore = sdkLocator.cellUsageStore
                val simCardRepository = sdkLocator.simCardRepository
                val locationSettings = locator.locationSettings
                val exoPlayerVersionChecker = locator.exoPlayerVersionChecker
                val foregroundRepository = locator.foregroundRepository
                val connections = connectionRepository
                DeviceStateJob(
                    appInfo,
                    deviceSdk,
                    version,
                    dateTime,
                    telephonyInfo,
                    permissionChecker,
                    cellUsageStore,
                    simCardRepository,
                    locationSettings,
                    exoPlayerVersionChecker,
                    foregroundRepository,
                    connections,
                    jobIds
                )
            }
            19 -> {
                val publicIpRepository = devicePublicIpRepository
                val dateTime = dateTimeRepository
                val networkMonitor = networkStateRepository
                val jobIds = jobIdFactory
                // networkCapability is passed as the locator holds it, with no lazy creation.
                val networkCapability = (holder as ServiceLocator).networkCapability
                ConnectivityJob(publicIpRepository, dateTime, networkMonitor, networkCapability, jobIds)
            }
            20 -> {
                val app = application
                val dateTime = dateTimeRepository
                val deviceSdk = deviceInfo
                val version = PayloadVersion.values().last().version
                val appInfo = (holder as ServiceLocator).appInfo
                val jobIds = jobIdFactory
                DeviceInstallationJob(app, dateTime, deviceSdk, appInfo, version, jobIds)
            }
            21 -> {
                val app = application
                val dateTime = dateTimeRepository
                // A new Traceroute is made for each job. Unlike the throughput branches,
                // TracerouteJob receives the service state detector factory rather than a built
                // detector.
                val traceroute = Traceroute()
                val locator = holder as ServiceLocator
                locator.udpConfigMapper
                val jsonBuilder = EventRecorder()
                val continuousNetworkDetector = locator.continuousNetworkDetector
                    ?: ContinuousNetworkDetector(locator.networkDetector, null).also {
                        locator.continuousNetworkDetector = it
                    }
                val serviceStateDetectorFactory = locator.serviceStateDetectorFactory
                val telephonyInfo = phoneInfo
                val dataStore = sharedJobDataRepository
                val reporter = crashReporter
                val jobIds = jobIdFactory
                TracerouteJob(
                    app,
                    dateTime,
                    traceroute,
                    jsonBuilder,
                    continuousNetworkDetector,
                    serviceStateDetectorFactory,
                    telephonyInfo,
                    dataStore,
                    reporter,
                    jobIds
                )
            }
            23 -> {
                val connections = connectionRepository
                val dateTime = dateTimeRepository
                val jobIds = jobIdFactory
                ConnectionInfoJob(connections, dateTime, jobIds)
            }
            24 -> {
                // The reader comes straight from the companion SdkServiceLocator, with no caching
                // step here.
                val dataUsageReader = SdkServiceLocator.dataUsageReader
                val dateTime = dateTimeRepository
                val jobIds = jobIdFactory
                DataUsageJob(dataUsageReader, dateTime, jobIds)
            }
            25 -> {
                val jobIds = jobIdFactory
                val dataStore = sharedJobDataRepository
                val dateTime = dateTimeRepository
                // Unlike most jobs built here, this one takes the job id factory as its first
                // argument.
                SchedulerInfoJob(jobIds, dataStore, dateTime)
            }
            14 -> {
                val app = application
                val tests = testFactory
                val dateTime = dateTimeRepository
                val jobIds = jobIdFactory
                val locator = holder as ServiceLocator
                locator.udpConfigMapper
                val jsonBuilder = EventRecorder()
                val continuousNetworkDetector = locator.continuousNetworkDetector
                    ?: ContinuousNetworkDetector(locator.networkDetector, null).also {
                        locator.continuousNetworkDetector = it
                    }
                val serviceStateDetector = createServiceStateDetector()
                val connections = connectionRepository
                ThroughputUploadJob(
                    app,
                    tests,
                    dateTime,
                    jobIds,
                    jsonBuilder,
                    continuousNetworkDetector,
                    serviceStateDetector,
                    connections
                )
            }
            15 -> {
                val app = application
                val tests = testFactory
                val dateTime = dateTimeRepository
                val jobIds = jobIdFactory
                val locator = holder as ServiceLocator
                locator.udpConfigMapper
                val jsonBuilder = EventRecorder()
                val continuousNetworkDetector = locator.continuousNetworkDetector
                    ?: ContinuousNetworkDetector(locator.networkDetector, null).also {
                        locator.continuousNetworkDetector = it
                    }
                val serviceStateDetector = createServiceStateDetector()
                val location = locationRepository
                val connections = connectionRepository
                ThroughputServerResponseJob(
                    app,
                    tests,
                    dateTime,
                    jobIds,
                    jsonBuilder,
                    continuousNetworkDetector,
                    serviceStateDetector,
                    location,
                    connections
                )
            }
            26 -> {
                val dateTime = dateTimeRepository
                val connections = connectionRepository
                val jobIds = jobIdFactory
                val appInfo = (holder as ServiceLocator).appInfo
                val deviceSdk = deviceInfo
                val version = PayloadVersion.values().last().version
                AppStatusJob(dateTime, connections, jobIds, appInfo, deviceSdk, version)
            }
            16 -> {
                val app = application
                val tests = testFactory
                val dateTime = dateTimeRepository
                val jobIds = jobIdFactory
                val locator = holder as ServiceLocator
                // This is a separate cached CommonUtils2 kept in ttQoSICMPConfigMapper, not the
                // instance jobIdFactory returns, although both share a class.
                val ttQoSICMPConfigMapper = locator.ttQoSICMPConfigMapper
                    ?: CommonUtils2().also { locator.ttQoSICMPConfigMapper = it }
                locator.udpConfigMapper
                val jsonBuilder = EventRecorder()
                val continuousNetworkDetector = locator.continuousNetworkDetector
                    ?: ContinuousNetworkDetector(locator.networkDetector, null).also {
                        locator.continuousNetworkDetector = it
                    }
                val serviceStateDetector = createServiceStateDetector()
                val connections = connectionRepository
                IcmpJob(
                    app,
                    tests,
                    dateTime,
                    jobIds,
                    ttQoSICMPConfigMapper,
                    jsonBuilder,
                    continuousNetworkDetector,
                    serviceStateDetector,
                    connections
                )
            }
            27 -> {
                val dateTime = dateTimeRepository
                val jobIds = jobIdFactory
                val location = locationRepository
                val locator = holder as ServiceLocator
                val permissionChecker = locator.permissionChecker()
                val wifiManager = locator.wifiManager
                val deviceSdk = deviceInfo
                val appInfo = locator.appInfo
                val version = PayloadVersion.values().last().version
                val connections = connectionRepository
                // Cached so that later Wi-Fi scan jobs share it. The WifiManager is passed as read
                // from the locator.
                val wifiScanInfoRepository = locator.wifiScanInfoRepository
                    ?: WifiScanInfoRepository().also { locator.wifiScanInfoRepository = it }
                WifiScanJob(
                    dateTime,
                    location,
                    permissionChecker,
                    wifiManager,
                    deviceSdk,
                    appInfo,
                    version,
                    jobIds,
                    connections,
                    wifiScanInfoRepository
                )
            }
            else -> throw NoWhenBranchMatchedException()
        }
        return job
    }

    /**
     * An unknown name gives null rather than an exception. A known name goes through createJob,
     * where holder must be a ServiceLocator.
     */
    fun createJobByName(jobName: String, taskName: String): Job? {
        val jobType = JobType.fromName(jobName)
        if (jobType != null) {
            return createJob(jobType, taskName)
        }
        return null
    }

    /*
     * These assume the provider authority as holder
     */
    fun tableName(uri: Uri): String? {
        // A new UriMatcher is built on every call and loaded with the seven table paths under the
        // holder authority, using codes 0 to 6.
        val matcher = UriMatcher(UriMatcher.NO_MATCH)
        val authority = holder as String
        matcher.addURI(authority, "broadcast_receivers", 0)
        matcher.addURI(authority, "job_results", 1)
        matcher.addURI(authority, "currently_running_tasks", 2)
        matcher.addURI(authority, "scheduled_tasks", 3)
        matcher.addURI(authority, "triggers", 4)
        matcher.addURI(authority, "key_value_data", 5)
        matcher.addURI(authority, "task_stats", 6)
        // Each code maps back to the name it was registered with, so the result is the URI's only
        // path segment when it is one of the seven tables, and null otherwise. Example: the
        // scheduled_tasks path matches code 3 and returns scheduled_tasks.
        return when (matcher.match(uri)) {
            0 -> "broadcast_receivers"
            1 -> "job_results"
            2 -> "currently_running_tasks"
            3 -> "scheduled_tasks"
            4 -> "triggers"
            5 -> "key_value_data"
            6 -> "task_stats"
            else -> null
        }
    }

    fun buildContentUri(databaseTable: DatabaseTable<*>): Uri {
        // Works as the inverse of tableName for the seven names it knows: the table's name becomes
        // the single path segment under the holder authority.
        return Uri.parse("content://" + (holder as String) + "/" + databaseTable.name)
    }

    /*
     * These assume a CrashReporter holder
     */
    fun toJson(input: AdaptiveConfig): JSONObject {
        // A JSONException from any put aborts the whole object. The error goes to the
        // CrashReporter holder, and an empty JSONObject is returned rather than a partial one.
        return try {
            val json = JSONObject()
            // These key names must match the ones mapTo reads so that the two methods round-trip a
            // config. Renaming a key in only one of them makes mapTo use the fallback for that
            // field.
            json.put("min_duration_for_quality_increase_ms", input.minDurationForQualityIncreaseMs)
            json.put("max_duration_for_quality_decrease_ms", input.maxDurationForQualityDecreaseMs)
            json.put("min_duration_to_retain_after_discard_ms", input.minDurationToRetainAfterDiscardMs)
            json.put("bandwidth_fraction", input.bandwidthFraction)
            json.put("initial_bitrate_estimate", input.initialBitrateEstimate)
            json.put("sliding_window_max_weight", input.slidingWindowMaxWeight)
            json.put("bandwidth_override", input.bandwidthOverride)
            json.put("initial_bitrate_estimate_wifi", input.initialBitrateEstimateWifi)
            json.put("initial_bitrate_estimate_2g", input.initialBitrateEstimate2g)
            json.put("initial_bitrate_estimate_3g", input.initialBitrateEstimate3g)
            json.put("initial_bitrate_estimate_lte", input.initialBitrateEstimateLte)
            json.put("initial_bitrate_estimate_5g", input.initialBitrateEstimate5g)
            json.put("initial_bitrate_estimate_5g_sa", input.initialBitrateEstimate5gSa)
            json.put("initial_bitrate_estimate_5g_nsa", input.initialBitrateEstimate5gNsa)
            json.put("initial_bitrate_estimate_5g_mmwave", input.initialBitrateEstimate5gMmwave)
            json.put("live_target_offset_ms", input.liveTargetOffsetMs)
            json.put("live_min_offset_ms", input.liveMinOffsetMs)
            json.put("live_max_offset_ms", input.liveMaxOffsetMs)
            json.put("ignore_device_screen_resolution", input.ignoreDeviceScreenResolution)
            json
        } catch (e: JSONException) {
            (holder as CrashReporter).reportException(e)
            JSONObject()
        }
    }

    fun mapTo(json: JSONObject?, fallbackConfig: AdaptiveConfig): AdaptiveConfig {
        // A null object returns fallbackConfig itself, not a copy.
        if (json == null) {
            return fallbackConfig
        }
        // config stays fallbackConfig until the constructor below runs. A JSONException during any
        // read therefore returns the whole fallback and discards the fields already read.
        var config = fallbackConfig
        try {
            // Each field takes the helper's value when it is non-null and the fallback's field
            // otherwise. Example: an object holding only bandwidth_fraction 0.5 gives a config
            // with bandwidthFraction 0.5 and every other field copied from fallbackConfig.
            val minDurationForQualityIncreaseMs = CommonUtils.getIntIfKeyPresent("min_duration_for_quality_increase_ms", json)
                ?: fallbackConfig.minDurationForQualityIncreaseMs
            val maxDurationForQualityDecreaseMs = CommonUtils.getIntIfKeyPresent("max_duration_for_quality_decrease_ms", json)
                ?: fallbackConfig.maxDurationForQualityDecreaseMs
            val minDurationToRetainAfterDiscardMs = CommonUtils.getIntIfKeyPresent("min_duration_to_retain_after_discard_ms", json)
                ?: fallbackConfig.minDurationToRetainAfterDiscardMs
            // Each helper matches the field's type (int, float, long or boolean) for the value
            // toJson writes under that key.
            val bandwidthFraction = CommonUtils.getFloatIfKeyPresent("bandwidth_fraction", json)
                ?: fallbackConfig.bandwidthFraction
            val initialBitrateEstimate = CommonUtils.getLongIfKeyPresent("initial_bitrate_estimate", json)
                ?: fallbackConfig.initialBitrateEstimate
            val slidingWindowMaxWeight = CommonUtils.getIntIfKeyPresent("sliding_window_max_weight", json)
                ?: fallbackConfig.slidingWindowMaxWeight
            val bandwidthOverride = CommonUtils.getIntIfKeyPresent("bandwidth_override", json)
                ?: fallbackConfig.bandwidthOverride
            val initialBitrateEstimateWifi = CommonUtils.getLongIfKeyPresent("initial_bitrate_estimate_wifi", json)
                ?: fallbackConfig.initialBitrateEstimateWifi
            val initialBitrateEstimate2g = CommonUtils.getLongIfKeyPresent("initial_bitrate_estimate_2g", json)
                ?: fallbackConfig.initialBitrateEstimate2g
            val initialBitrateEstimate3g = CommonUtils.getLongIfKeyPresent("initial_bitrate_estimate_3g", json)
                ?: fallbackConfig.initialBitrateEstimate3g
            val initialBitrateEstimateLte = CommonUtils.getLongIfKeyPresent("initial_bitrate_estimate_lte", json)
                ?: fallbackConfig.initialBitrateEstimateLte
            val initialBitrateEstimate5g = CommonUtils.getLongIfKeyPresent("initial_bitrate_estimate_5g", json)
                ?: fallbackConfig.initialBitrateEstimate5g
            val initialBitrateEstimate5gSa = CommonUtils.getLongIfKeyPresent("initial_bitrate_estimate_5g_sa", json)
                ?: fallbackConfig.initialBitrateEstimate5gSa
            val initialBitrateEstimate5gNsa = CommonUtils.getLongIfKeyPresent("initial_bitrate_estimate_5g_nsa", json)
                ?: fallbackConfig.initialBitrateEstimate5gNsa
            val initialBitrateEstimate5gMmwave = CommonUtils.getLongIfKeyPresent("initial_bitrate_estimate_5g_mmwave", json)
                ?: fallbackConfig.initialBitrateEstimate5gMmwave
            val liveTargetOffsetMs = CommonUtils.getLongIfKeyPresent("live_target_offset_ms", json)
                ?: fallbackConfig.liveTargetOffsetMs
            val liveMinOffsetMs = CommonUtils.getLongIfKeyPresent("live_min_offset_ms", json)
                ?: fallbackConfig.liveMinOffsetMs
            val liveMaxOffsetMs = CommonUtils.getLongIfKeyPresent("live_max_offset_ms", json)
                ?: fallbackConfig.liveMaxOffsetMs
            val ignoreDeviceScreenResolution = CommonUtils.getBooleanIfKeyPresent("ignore_device_screen_resolution", json)
                ?: fallbackConfig.ignoreDeviceScreenResolution
            // The arguments are positional, in the same order that toJson writes its keys. A new
            // field has to be added to both methods and to this call.
            config = AdaptiveConfig(
                minDurationForQualityIncreaseMs,
                maxDurationForQualityDecreaseMs,
                minDurationToRetainAfterDiscardMs,
                bandwidthFraction,
                initialBitrateEstimate,
                slidingWindowMaxWeight,
                bandwidthOverride,
                initialBitrateEstimateWifi,
                initialBitrateEstimate2g,
                initialBitrateEstimate3g,
                initialBitrateEstimateLte,
                initialBitrateEstimate5g,
                initialBitrateEstimate5gSa,
                initialBitrateEstimate5gNsa,
                initialBitrateEstimate5gMmwave,
                liveTargetOffsetMs,
                liveMinOffsetMs,
                liveMaxOffsetMs,
                ignoreDeviceScreenResolution
            )
        } catch (e: JSONException) {
            (holder as CrashReporter).report(e, "Can't mapTo() to AdaptiveConfig for input: $json")
        }
        return config
    }

    /*
     * This assumes a Context holder
     */
    override fun zza(): Any {
        // Declared as var because the device-protected storage context below may replace it.
        var context = holder as Context
        f5_2.f
        val buildType = Build.TYPE
        val buildTags = Build.TAGS
        // Overrides are read only on eng or userdebug builds signed with dev or test keys
        val result = if (buildType != "eng" && buildType != "userdebug" ||
            !buildTags.contains("dev-keys") && !buildTags.contains("test-keys")
        ) {
            // Example: a TYPE of user, or a TYPE of userdebug with only release-keys, ends here
            // without touching storage.
            h5_2.c
        } else {
            // On API 24 and higher the file is read from device-protected storage, which is
            // readable before the user unlocks the device. Below API 24 the given context is used.
            if (Build.VERSION.SDK_INT >= 24 && !context.isDeviceProtectedStorage) {
                context = context.createDeviceProtectedStorageContext()
            }
            // Disk reads and writes are allowed on this thread only around the file access. The
            // saved policy predates both relaxations, and the finally below restores it even if
            // reading throws.
            val policy = StrictMode.allowThreadDiskReads()
            try {
                StrictMode.allowThreadDiskWrites()
                val overridesFile = try {
                    // getDir creates the directory if it is missing. A RuntimeException from it is
                    // treated the same as a missing file.
                    File(context.getDir("phenotype_hermetic", Context.MODE_PRIVATE), "overrides.txt")
                } catch (e: RuntimeException) {
                    null
                }
                // A missing file gives h5_2.c; an existing file is passed to j5_2, and the result
                // is checked through b() and a() below.
                val fileResult = if (overridesFile != null && overridesFile.exists()) {
                    j5_2(overridesFile)
                } else {
                    h5_2.c
                }
                // a() is cast to File and read only when b() is true; otherwise h5_2.c becomes the
                // result.
                if (fileResult.b()) {
                    val file = fileResult.a() as File
                    val overrides = try {
                        // use closes the reader when the block ends or throws. An IOException is
                        // rethrown unchecked as a RuntimeException.
                        BufferedReader(InputStreamReader(FileInputStream(file))).use { reader ->
                            val flags = HashMap<String, HashMap<String, String>>()
                            val decodedValues = HashMap<String, String>()
                            while (true) {
                                val line = reader.readLine() ?: break
                                // Each line is split on single spaces into at most three parts, so
                                // the third part keeps any further spaces. Example: pkg flag%20a x
                                // y gives package pkg, flag name flag a after decoding, and value
                                // x y. Lines with fewer than three parts, blank ones included, are
                                // skipped.
                                val parts = line.split(" ", limit = 3)
                                if (parts.size != 3) {
                                    if (line.length != 0) {
                                        "Invalid: " + line
                                    }
                                    continue
                                }
                                // The package name is kept as written, while the flag name and the
                                // value are URI-decoded.
                                val packageName = String(parts[0].toCharArray())
                                val flagName = Uri.decode(String(parts[1].toCharArray()))
                                // Decoded values are memoised by their raw text, so a value
                                // repeated on many lines is decoded once.
                                var value = decodedValues[parts[2]]
                                if (value == null) {
                                    val rawValue = String(parts[2].toCharArray())
                                    val decoded = Uri.decode(rawValue)
                                    // A decoded value is cached only when it is shorter than 1024
                                    // characters or when decoding returned the raw String object
                                    // itself. Longer decoded values are still used but not kept.
                                    if (decoded.length < 1024 || decoded === rawValue) {
                                        decodedValues[rawValue] = decoded
                                    }
                                    value = decoded
                                }
                                // Flags are grouped by package. A later line with the same package
                                // and flag name overwrites the earlier value.
                                if (!flags.containsKey(packageName)) {
                                    flags[packageName] = HashMap()
                                }
                                flags[packageName]!![flagName] = value
                            }
                            StringBuilder(file.toString().length + 7)
                            // As the last expression of the use block, the flags map wrapped by
                            // w4_2 becomes overrides.
                            w4_2(flags)
                        }
                    } catch (e: IOException) {
                        throw RuntimeException(e)
                    }
                    j5_2(overrides)
                } else {
                    h5_2.c
                }
            } finally {
                // Restores the policy saved by allowThreadDiskReads, which undoes both the read
                // and the write relaxation.
                StrictMode.setThreadPolicy(policy)
            }
        }
        return result
    }
}
