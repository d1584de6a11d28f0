/*
 * Runs one video playback measurement and reports it through the task callback. execute makes a
 * weighted random pick from the video test config and maps the entry's server to a platform. It
 * then builds URL resolution helpers and an ExoVideoPlayer. After that it either reports an error
 * and stops the player, or starts playback with timeouts and network, phone-state and traffic
 * monitors. The calling thread then waits on completionLatch, which the listener's measurement
 * callback or stop releases, and reportResult turns videoResult or errorMessage into a Full result
 * or an error for the callback.
 */
package app.speedtest

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.os.SystemClock
import background.HostResolverTask
import background.TrafficStatsMonitor
import background.TrafficStatsRunnable
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ValuePair
import app.util.CommonUtils2
import app.util.VideoResultMapper
import app.config.ApiSecret
import cellinfo.ConnectionTypeChecker
import app.video.DefaultHttpDataSourceFactoryProvider
import datasource.VideoFormat
import app.test.TestFactory
import app.core.DeviceSdk
import facebook.FacebookUrlResolver
import app.time.DateTimeRepository
import app.service.ExoPlayerEventListenerFactory
import app.service.LiveVideoCheckerFactory
import java.io.IOException
import java.util.Locale
import java.util.Random
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import app.video.PlayerVideoEventListenerFactory
import livevideo.FacebookLiveVideoDetector
import livevideo.LiveVideoDetector
import network.ConnectivityMonitor
import org.json.JSONException
import app.remote.RemoteUrlResponseMapper
import resolver.VideoUrlResolver
import app.results.VideoTestResult as VideoJobResult
import app.service.DataStore
import app.jobs.AbstractTestTask
import testconfig.VideoTestConfig
import traffic.TrafficStatsReader
import urlcheck.HistoricUrlsChecker
import urlcheck.PlatformResource
import videoplayer.ConnectionChangeListener
import app.video.EmptySource
import app.video.ExoVideoPlayer
import app.video.GlobalTimeoutStarter
import app.video.SourceInfoListener
import videoplayer.PhoneStateChangeListener
import videoplayer.PlayerSetupRunnable
import videoplayer.TrafficUpdateListener
import app.video.VideoEvent
import app.video.VideoMeasurementInfo
import app.video.VideoMeasurementListener
import app.video.VideoMeasurementResult
import app.video.VideoPlayerController as VideoPlayer
import app.video.TextSource as VideoResource
import videotest.VideoTestSession
import youtube.YoutubeConfigUrlResolver
import youtube.YoutubeResource
import youtube.YoutubeServiceUrlResolver
import youtube.YoutubeUrlResolver
import youtubelive.YoutubeLiveVideoDetector

/**
 * Most constructor values are copied into locals in execute; jobIdFactory goes only to the
 * superclass. The class also acts as the player's created-listener, whose callback does nothing
 * here.
 */
class PlatformVideoTestJob(
    val testFactory: TestFactory,
    val videoMeasurementResultMapper: VideoResultMapper,
    val dateTimeRepository: DateTimeRepository,
    val sharedJobDataRepository: DataStore,
    jobIdFactory: CommonUtils2,
    val deviceSdk: DeviceSdk,
    val dataSourceFactory: ConnectionTypeChecker?,
    val exoPlayerVersionChecker: CommonUtils2,
    val exoPlayerVideoListenerFactory: PlayerVideoEventListenerFactory,
    val exoPlayerEventListenerFactory: ExoPlayerEventListenerFactory,
    val defaultHttpDataSourceFactoryProvider: DefaultHttpDataSourceFactoryProvider,
    val remoteUrlResponseMapper: RemoteUrlResponseMapper,
    val liveVideoCheckerFactory: LiveVideoCheckerFactory,
    val videoApiSecret: ApiSecret?
) :
    AbstractTestTask(jobIdFactory), VideoPlayer.PlayerCreatedListener {

    /**
     * Receives player callbacks for this job. Only position updates, the measurement result and
     * errors do any work.
     */
    val listener = object : VideoMeasurementListener {
        override fun onTestStart() {}
        override fun onVideoCurrentPositionUpdate(currentPosition: Long) {
            // Position updates that arrive after the task stops executing are dropped, so no
            // progress follows a stop or a final report.
            if (!isExecuting) return
            // Each progress report carries the current position and the session's planned length,
            // or 0 when no session exists yet. Its timestamp is wall-clock time.
            callback?.run {
                onProgress(
                    videoType, VideoJobResult.Progress(
                        getJobId(),
                        taskId,
                        getTaskName(),
                        JobType.VIDEO.name,
                        dataEndpoint,
                        System.currentTimeMillis(),
                        currentPosition,
                        videoJob?.videoLengthMillis ?: 0L
                    )
                )
            }
        }
        // Copies the measurement into a VideoMeasurementResult. Playback-stat fields stay at their
        // defaults when playbackStats is null. The countDown releases execute.
        override fun onVideoMeasurementResult(videoMeasurementInfo: VideoMeasurementInfo) {
            val result = VideoMeasurementResult()
            result.videoLength = videoMeasurementInfo.videoLength
            result.timeToFirstFrame = videoMeasurementInfo.timeToFirstFrame
            result.bufferingTime = videoMeasurementInfo.bufferingTime
            result.events = videoMeasurementInfo.events
            result.trafficEvents = videoMeasurementInfo.trafficEvents
            result.bufferingUpdatesEvents = videoMeasurementInfo.bufferingUpdatesEvents
            result.networkChanged = videoMeasurementInfo.networkChanged
            result.seekingTime = videoMeasurementInfo.seekingTime
            result.bufferingCount = videoMeasurementInfo.bufferingCount
            result.playingTime = videoMeasurementInfo.playingTime
            result.seekingCount = videoMeasurementInfo.seekingCount
            result.platform = videoMeasurementInfo.platform
            result.resource = videoMeasurementInfo.resource
            result.networkInterface = videoMeasurementInfo.networkInterface
            result.ip = videoMeasurementInfo.ip
            result.host = videoMeasurementInfo.host
            result.initialisationTime = videoMeasurementInfo.initialisationTime
            result.videoInfoFetchTime = videoMeasurementInfo.videoInfoFetchTime
            result.mime = videoMeasurementInfo.mime
            result.videoHeight = videoMeasurementInfo.videoHeight
            result.videoWidth = videoMeasurementInfo.videoWidth
            result.codec = videoMeasurementInfo.codec
            result.codecProfile = videoMeasurementInfo.codecProfile
            result.codecLevel = videoMeasurementInfo.codecLevel
            result.screenInfo = videoMeasurementInfo.screenInfo
            val playbackStats = videoMeasurementInfo.playbackStats
            if (playbackStats != null) {
                result.videoPlayDuration = playbackStats.videoPlayDuration
                result.stallingRatio = playbackStats.stallingRatio
                result.initialBufferTime = playbackStats.initialBufferTime
                result.bufferingCounter = playbackStats.bufferingCounter
                result.seekingCounter = playbackStats.seekingCounter
                result.qualitySwitchCounter = playbackStats.qualitySwitchCounter
            }
            result.timeoutReason = videoMeasurementInfo.timeoutReason
            result.requestedVideoLengthMillis = videoMeasurementInfo.requestedVideoLengthMillis
            result.qualityChanged = videoMeasurementInfo.qualityChanged
            result.requestedQuality = videoMeasurementInfo.requestedQuality
            // videoResult is set before the latch is released, so execute sees it as soon as await
            // returns.
            videoResult = result
            completionLatch.countDown()
        }
        // Only records the message. The test still ends through the measurement result or
        // stop.
        override fun onVideoError(error: String) {
            errorMessage = error
        }
        // The remaining callbacks need no action for this job.
        override fun onCustomEvent(videoEvent: VideoEvent) {}
        override fun onBufferingEnded() {}
        override fun onVideoEnded() {}
        override fun onVideoPaused() {}
        override fun onPlayerReady() {}
        override fun onBufferingStarted() {}
        override fun onFirstFrame() {}
    }

    /**
     * Starts at one, so the first countDown releases execute, whether it comes from the
     * measurement or from stop. Later counts have no effect.
     */
    val completionLatch = CountDownLatch(1)
    /**
     * Stays null until a measurement arrives. While it is null, reportResult reports an error
     * instead of a result.
     */
    var videoResult: VideoMeasurementResult? = null
    /**
     * Set in execute once the player is built. stop and reportResult reach the player through it
     * and skip the player while it is null.
     */
    var videoJob: VideoTestSession? = null
    /**
     * Sent as the error text when no measurement and no error message have arrived.
     */
    var errorMessage = "unknown"
    val videoType: String = JobType.VIDEO.name
    override fun getTypeName(): String = videoType

    /**
     * Detaches the listener first, so later player callbacks cannot replace videoResult or send
     * progress after reporting. With no result, it sends errorMessage to onError and resets the
     * task under its current name and id. Otherwise it builds a Full result and saves host and ip
     * before calling onComplete.
     */
    fun reportResult() {
        videoJob?.player?.listener = null
        val result = videoResult

        if (result == null) {
            val taskId = taskId
            val taskName = getTaskName()
            callback?.onError(videoType, errorMessage)
            super.resetTask(taskName, taskId)
            return
        } else {

            // videoPlayDuration and initialBufferTime are multiplied by 1000; every other field
            // passes through unchanged. For example, an initialBufferTime of 1.5 becomes 1500.0.
            val completedResult = VideoJobResult.Full(
                getJobId(),
                taskId,
                getTaskName(),
                JobType.VIDEO.name,
                dataEndpoint,
                System.currentTimeMillis(),
                result.timeToFirstFrame,
                result.bufferingTime,
                result.bufferingCount,
                result.seekingTime,
                result.seekingCount,
                result.playingTime,
                result.events,
                result.trafficEvents,
                result.platform,
                result.networkInterface,
                result.resource,
                result.videoLength,
                result.networkChanged,
                result.requestedQuality,
                result.qualityChanged,
                result.host,
                result.ip,
                result.initialisationTime,
                result.videoInfoFetchTime,
                result.mime,
                result.videoWidth,
                result.videoHeight,
                result.codec,
                result.codecProfile,
                result.codecLevel,
                result.videoPlayDuration * 1000.0,
                result.stallingRatio,
                1000.0 * result.initialBufferTime,
                result.bufferingCounter,
                result.seekingCounter,
                result.qualitySwitchCounter,
                result.bufferingUpdatesEvents,
                result.timeoutReason,
                result.requestedVideoLengthMillis,
                result.screenInfo
            )
            // Host and ip are stored under this taskId before onComplete is called.
            sharedJobDataRepository.putHost(result.host, taskId)
            sharedJobDataRepository.putIp(result.ip, taskId)

            callback?.onComplete(videoType, completedResult)
        }
    }

    /**
     * Blocking call. It returns only after the latch is released, then marks the task completed
     * and reports the result, unless a stop released it and has reported already.
     */
    @Throws(RemoteException::class, IOException::class, InterruptedException::class, JSONException::class)
    override fun execute(measurementId: Long, taskName: String, dataEndpoint: String, startAutomatically: Boolean) {
        // The superclass setup runs before the config is read.
        super.execute(measurementId, taskName, dataEndpoint, startAutomatically)
        // Video settings drive the player. Background settings feed only the 5G options of the
        // service state detector.
        val config = getConfig().measurementConfig.videoTestConfig
        val globalConfig = getConfig().measurementConfig.backgroundConfig
        val deviceSdk = this.deviceSdk
        val dataSourceFactory = this.dataSourceFactory
        val exoPlayerVersionChecker = this.exoPlayerVersionChecker
        val exoPlayerVideoListenerFactory = this.exoPlayerVideoListenerFactory
        val exoPlayerEventListenerFactory = this.exoPlayerEventListenerFactory
        val httpDataSourceFactoryProvider = this.defaultHttpDataSourceFactoryProvider
        val dateTimeUtils = this.dateTimeRepository
        val remoteUrlResponseMapper = this.remoteUrlResponseMapper

        // The service state detector gets two flags: whether 5G field collection is on, and
        // whether a non-empty NR-state regex is configured.
        val exoVideoPlayer = testFactory.run {
            val serviceStateDetector = serviceStateDetectorFactory.create(telephonyManager, globalConfig.is5gFieldsCollectionEnabled, globalConfig.regexNrState.isNotEmpty())
            ExoVideoPlayer(
                context, serviceStateDetector, connectivityRepository, deviceSdk, dataSourceFactory, exoPlayerVersionChecker, exoPlayerVideoListenerFactory,
                exoPlayerEventListenerFactory, httpDataSourceFactoryProvider, dateTimeUtils
            )
        }
        val objectRandom = Random()
        val parameters = config.parameters
        // The draw is a number from 1 to 100 inclusive.
        val randomNumber = objectRandom.nextInt(100) + 1
        var choose = -1
        var sum = 0

        // weighted random choice of the video to test
        for (index in 0 until parameters.size) {
            // Each index owns the slice from sum exclusive to sum plus weight inclusive. With
            // weights 30, 50 and 20 and a draw of 45, index 0 covers 1 to 30 and fails, so sum
            // becomes 30. Index 1 then covers 31 to 80 and is chosen.
            val itemWeight = parameters[index].weight
            if ((randomNumber > sum) && (randomNumber <= itemWeight + sum)) {
                choose = index
                break
            }
            sum += itemWeight
        }
        // Precondition: the weights must cover the whole draw range, because choose is still -1
        // when no slice holds the draw.
        val chosen = parameters[choose]
        val videoLength = config.videoLength
        val weight = chosen.weight
        val server = chosen.server
        val resource = chosen.resource
        val quality = chosen.quality
        // Combines the chosen entry with the shared timeouts, seeking flag and resolution mode
        // from the video config.
        val videoTestConfig = VideoTestConfig(
            weight, server, resource, quality, videoLength, config.globalTimeout, config.initialisationTimeout,
            config.bufferingTimeout, config.seekingTimeout, config.videoInfoRequestTimeout, config.seekingEnabled, config.urlResolutionMode
        )
        // Upper-casing with a fixed locale keeps the substring checks below independent of the
        // device language.
        val platform = chosen.server.uppercase(Locale.US)

        // The first matching name wins, so a server naming both YOUTUBE and FACEBOOK maps to
        // YOUTUBE. A server with no match maps to UNKNOWN.
        val videoPlatformType = when {
            platform.contains("YOUTUBE") -> "YOUTUBE"
            platform.contains("FACEBOOK") -> "FACEBOOK"
            platform.contains("NETFLIX") -> "NETFLIX"
            platform.contains("RALTATIA") -> "RALTATIA"
            platform.contains("CLOUDFRONT") -> "CLOUDFRONT"
            platform.contains("CLOUDFLARE") -> "CLOUDFLARE"
            platform.contains("GOOGLECLOUD") -> "GOOGLECLOUD"
            platform.contains("AKAMAI") -> "AKAMAI"
            platform.contains("TWITCH") -> "TWITCH"
            else -> "UNKNOWN"
        }

        // Only YouTube, Facebook and Twitch get a format. For every other platform it is null,
        // which later means the resource is used as given, with no resolution.
        val urlFormat = when (videoPlatformType) {
            "YOUTUBE" -> config.youtubeUrlFormat
            "FACEBOOK" -> "https://www.facebook.com/facebook/videos/%s"
            "TWITCH" -> "%s"
            else -> null
        }

        val urlResolverFactory = testFactory.urlResolverFactory
        val urlResolutionMode = config.urlResolutionMode
        val fetcher = urlResolverFactory.fetcher

        // Only YouTube and Facebook get a resolver. For YouTube, mode 4 uses the service resolver
        // with fallbacks built from requestedFallbacks, mode 5 uses the player-config resolver,
        // and any other mode uses the plain resolver. Outside mode 4, the fallback is
        // VideoResultMapper(0).
        val urlResolver: VideoUrlResolver? = if (videoPlatformType == "YOUTUBE") {
            val fallbackResource: VideoResultMapper = if (urlResolutionMode != 4) {
                VideoResultMapper(0)
            } else {
                YoutubeResource(config.requestedFallbacks)
            }
            val playerConfig = config.playerConfig
            val staticFallbackLink = config.staticFallbackLink

            when (urlResolutionMode) {
                4 -> {
                    val serviceHolder = ValuePair(config.serviceParameter)
                    YoutubeServiceUrlResolver(
                        urlResolverFactory.connectivityRepository,
                        fetcher,
                        quality,
                        fallbackResource,
                        serviceHolder,
                        staticFallbackLink
                    )
                }
                5 -> YoutubeConfigUrlResolver(
                    urlResolverFactory.connectivityRepository,
                    fetcher,
                    quality,
                    fallbackResource,
                    playerConfig
                )
                else -> YoutubeUrlResolver(
                    urlResolverFactory.connectivityRepository,
                    fetcher,
                    quality,
                    fallbackResource
                )
            }
        } else if (videoPlatformType == "FACEBOOK") {
            // Facebook resolution takes only the quality, with no fallback and no mode.
            FacebookUrlResolver(urlResolverFactory.connectivityRepository, fetcher, quality)
        } else null

        val platformResource = PlatformResource(videoPlatformType, quality, resource)
        val urlCheckerEndpoint = config.urlCheckerEndpoint
        val platformName = platformResource.platform

        // A live-video detector exists only for Facebook, YouTube and Twitch; every other platform
        // gets null.
        val liveVideoDetector: LiveVideoDetector? = liveVideoCheckerFactory?.run {

            when (platformName) {
                "FACEBOOK" -> FacebookLiveVideoDetector(requestExecutor, responseParser)
                "YOUTUBE" -> YoutubeLiveVideoDetector()
                "TWITCH" -> CommonUtils2()
                else -> null
            }
        }

        // The historic URL checker is built only for Twitch, YouTube or Facebook, and only when
        // the quality contains ADAPTIVE or LIVE. It receives the live detector and the video API
        // secret. In every other case it is null, which rules out remote resolution below.
        val urlChecker =
            if (platformName == "TWITCH" || platformName == "YOUTUBE" || platformName == "FACEBOOK") platformResource.quality.run { if ("ADAPTIVE" in this || "LIVE" in this) HistoricUrlsChecker(urlResolverFactory.connectivityRepository, fetcher, remoteUrlResponseMapper, platformResource, urlCheckerEndpoint, liveVideoDetector, videoApiSecret) else null } else null

        // The player gets the length and the combined test config. It also gets the buffer sizes
        // in the order min, max, for playback, for playback after rebuffer, plus the platform
        // type.
        exoVideoPlayer.videoLengthMillis = videoLength
        exoVideoPlayer.testConfig = videoTestConfig
        exoVideoPlayer.bufferDurations = intArrayOf(
            config.minBufferMs,
            config.maxBufferMs,
            config.bufferForPlaybackMs,
            config.bufferForPlaybackAfterRebufferMs
        )
        exoVideoPlayer.exoPlayerSettings = config.exoPlayerSettings
        exoVideoPlayer.platform = videoPlatformType
        exoVideoPlayer.usedClient = "EXO-PLAYER-API"
        // The session holds everything for this run; later steps read the platform, resource,
        // format, resolver and checker back from it.
        val session = VideoTestSession(exoVideoPlayer, videoPlatformType, resource, urlFormat, urlResolver, videoLength, urlChecker)
        videoJob = session
        val videoPlayer = session.player
        (videoJob?.player as? ExoVideoPlayer)?.playerCreatedListener = this
        // A null format becomes an empty string, which disables both remote and resolver-based
        // resolution.
        val url = session.urlFormat ?: ""
        val remoteUrlChecker = session.urlChecker
        // Remote resolution needs three things: a checker, a non-blank format, and agreement from
        // the static check on resolution mode and platform.
        val resolveRemotely = remoteUrlChecker != null && url.isNotBlank() && VideoPlayer.requestResourceInfoRemotely(urlResolutionMode, session.platform)
        val urlProvider: VideoResource =
            if (resolveRemotely) remoteUrlChecker?.resolve(session.resource, url) ?: EmptySource()
            else {
                // Without remote resolution, the resolver is used when there is one. If there is
                // none, or the format is blank, the resource text itself is the source. A null
                // from either resolver becomes EmptySource.
                val cachedUrlProvider = session.urlResolver
                if (cachedUrlProvider != null && url.isNotBlank()) cachedUrlProvider.resolve(session.resource, url) ?: EmptySource()
                else VideoResource(session.resource)
            }

        // Attaching the listener and clearing released prepare the player for this run before any
        // of the checks below.
        videoPlayer.listener = listener
        videoPlayer.released.set(false)
        val videoFormat = videoPlayer.detectVideoFormat(urlProvider)
        // checks that the ExoPlayer module for the stream format is available
        val libraryAvailable = when (videoFormat) {
            // Loading the DASH or HLS media source class checks that the matching ExoPlayer module
            // is present. Any other format needs no extra module and counts as available.
            VideoFormat.DASH -> CommonUtils2.isDashAvailable()
            VideoFormat.HLS -> CommonUtils2.isHlsAvailable()
            else -> true
        }
        // Each failure branch reports a code and stops the player without starting playback. An
        // unavailable library is possible only for DASH or HLS, so videoFormat is non-null in this
        // branch.
        if (!libraryAvailable) {
            videoPlayer.reportError(videoFormat!!.name + "_LIBRARY_UNAVAILABLE")
            videoPlayer.stopTest()
        } else if (!urlProvider.isValid()) {
            // The error code shows whether the empty source came from remote resolution, using the
            // same mode-and-platform check as above.
            if (VideoPlayer.requestResourceInfoRemotely(videoPlayer.testConfig.urlResolutionMode, videoPlayer.platform)) {
                videoPlayer.reportError("EMPTY_URL_RESOLVED_REMOTELY")
                videoPlayer.stopTest()
            } else {
                videoPlayer.reportError("EMPTY_URL")
                videoPlayer.stopTest()
            }
        } else {
            val connectivityRepository = videoPlayer.connectivityRepository
            val permissionChecker = connectivityRepository.permissionChecker
            // Without the network-state permission, the device counts as offline and the test ends
            // with NO_CONNECTION.
            val connected = if (permissionChecker.hasNetworkStatePermission()) {
                val connectivityManager: ConnectivityManager? = connectivityRepository.connectivityManager
                val activeNetworkInfo: NetworkInfo? =
                    if (permissionChecker.hasNetworkStatePermission() && connectivityManager != null) connectivityManager.activeNetworkInfo else null
                activeNetworkInfo != null && activeNetworkInfo.isConnected
            } else false
            if (!connected) {
                videoPlayer.reportError("NO_CONNECTION")
                videoPlayer.stopTest()
            } else {
                val videoUrl = urlProvider.uri
                Thread.currentThread().id
                Looper.myLooper()
                Looper.getMainLooper()
                // The URL and start time are set before onTestStart. Player timings use uptime,
                // while progress reports use wall-clock time.
                videoPlayer.videoUrl = videoUrl
                videoPlayer.startTime = SystemClock.uptimeMillis()
                videoPlayer.listener?.onTestStart()
                val progressThread = videoPlayer.progressUpdaterThread
                // A new progress thread is created only when none exists or the old one was
                // interrupted, so a running thread is reused. Priority 10 is the highest Java
                // thread priority.
                if (progressThread == null || progressThread.isInterrupted) {
                    val progressUpdater = videoPlayer.progressUpdater
                    videoPlayer.progressUpdaterThread = Thread(progressUpdater)
                    videoPlayer.progressUpdaterThread?.priority = 10
                    videoPlayer.progressUpdaterThread?.name = "PROGRESS-UPDATER-THREAD"
                    videoPlayer.progressUpdaterThread?.start()
                }
                // The host lookup for the URL runs on the shared AsyncTask pool, alongside
                // initialisation, and reports through SourceInfoListener.
                val hostResolverTask: AsyncTask<String, Void, Void> = HostResolverTask(SourceInfoListener(videoPlayer))
                val executor: Executor = AsyncTask.THREAD_POOL_EXECUTOR
                hostResolverTask.executeOnExecutor(executor, videoUrl)
                videoPlayer.addEvent("START_INITIALISATION", null)
                videoPlayer.initialisationStartTime = SystemClock.uptimeMillis()
                videoPlayer.initialise()
                val globalTimeout = videoPlayer.testConfig.globalTimeout
                // A global timeout of zero or less skips the global timer. The phase timeouts
                // below are always scheduled.
                if (globalTimeout > 0L) {
                    videoPlayer.globalTestTimeoutMillis = globalTimeout
                    Handler(videoPlayer.handlerThread.looper).post(GlobalTimeoutStarter(videoPlayer))
                    videoPlayer.scheduleTimeout(globalTimeout.toInt(), "GLOBAL_TIMEOUT")
                }
                // The config holds each phase limit as a long, and scheduleTimeout receives it as
                // an int together with the phase label.
                videoPlayer.playerLoadingTimeoutMillis = videoPlayer.testConfig.initialisationTimeout
                videoPlayer.scheduleTimeout(videoPlayer.playerLoadingTimeoutMillis.toInt(), "INITIALISATION_TIMEOUT")
                videoPlayer.bufferingTimeoutMillis = videoPlayer.testConfig.bufferingTimeout
                videoPlayer.scheduleTimeout(videoPlayer.bufferingTimeoutMillis.toInt(), "BUFFERING_TIMEOUT")
                videoPlayer.scheduleTimeout(videoPlayer.testConfig.seekingTimeout.toInt(), "SEEKING_TIMEOUT")
                videoPlayer.informationTimeoutMillis = videoPlayer.testConfig.videoInfoRequestTimeout
                videoPlayer.scheduleTimeout(videoPlayer.informationTimeoutMillis.toInt(), "VIDEO_INFO_REQUEST_TIMEOUT")
                // Player setup is posted to the player's handler thread, so it runs there after
                // every timeout has been scheduled.
                Handler(videoPlayer.handlerThread.looper).post(PlayerSetupRunnable(videoPlayer))
                val networkStateTracker = videoPlayer.networkStateTracker
                // Connection changes and phone-state changes both feed the same
                // networkStateTracker.
                videoPlayer.connectivityMonitor = ConnectivityMonitor(connectivityRepository, ConnectionChangeListener(videoPlayer, networkStateTracker))
                videoPlayer.connectivityMonitor?.start()
                val phoneStateChangeListener = PhoneStateChangeListener(videoPlayer, networkStateTracker)
                val phoneStateMonitor = videoPlayer.phoneStateMonitor
                phoneStateMonitor.listener = phoneStateChangeListener
                phoneStateMonitor.register(videoPlayer.monitorHandler)
                val trafficStatsMonitor = TrafficStatsMonitor(TrafficStatsReader(), TrafficUpdateListener(videoPlayer))
                videoPlayer.trafficStatsMonitor = trafficStatsMonitor
                val trafficThread = trafficStatsMonitor.thread
                // As with the progress thread, a traffic thread starts only when none exists or
                // the old one was interrupted.
                if (trafficThread == null || trafficThread.isInterrupted) {
                    trafficStatsMonitor.thread = Thread(TrafficStatsRunnable(trafficStatsMonitor))
                    trafficStatsMonitor.thread?.name = "TRAFFIC-STATS-THREAD"
                    trafficStatsMonitor.thread?.start()
                }
                // Playback starts last, after every monitor and timeout is in place.
                videoPlayer.startPlayback(urlProvider)
            }
        }

        // Blocks the test thread until onVideoMeasurementResult or stop counts down. Every
        // branch above, error or not, ends up here, so release depends on one of those two
        // callbacks.
        completionLatch.await()
        // A stop has reported the result already when it released the latch.
        if (!isExecuting) return
        finishTask(taskName, measurementId)
        reportResult()
    }

    /**
     * countDown comes last, so an execute waiting on the latch resumes only after the player
     * is cleared and this result has been reported.
     */
    override fun stop(taskName: String, measurementId: Long) {
        // reportResult runs before super.stop, using whatever videoResult holds at that moment. A
        // stop before any measurement therefore reports errorMessage through onError.
        videoJob?.player?.clear()
        reportResult()
        super.stop(taskName, measurementId)
        completionLatch.countDown()
    }

    /**
     * Nothing is done with the created player.
     */
    override fun onPlayerCreated(player: ExoPlayer) {}
}
