/*
 * Turns a downloaded or stored SDK config body into an AppConfig, and writes the measurement
 * settings and task entries back to JSON. mapConfig unwraps the content envelope, hands the inner
 * config object to MeasurementConfigMapper, task_config to TaskConfigMapper and each element of
 * tasks to TaskItemMapper, and turns any JSONException on that path into a Failure.
 * MeasurementConfigMapper starts from MeasurementConfig.defaultConfig(), and each section or key
 * present in the JSON replaces the matching default, while its toJson writes the keys that
 * fromJson reads. TaskItemMapper reads and writes a task entry with the same keys in both
 * directions.
 */
package app.config

import app.config.mapper.PacketTestConfigMapper
import app.config.mapper.CrossTaskDelayConfigJsonMapper
import app.config.mapper.DownloadConfigMapper
import app.config.mapper.UploadConfigMapper
import app.core.ServiceLocator
import app.jobs.JobFactory
import app.reporting.CrashReporter
import app.server.ServerInfo
import app.util.SdkUtils
import config.AppConfig
import config.ConfigBody
import config.ConfigMapResult
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import sdk.init.SdkDataUsageLimits

/**
 * Reads the SDK config JSON, as the API serves it and as ConfigRepository stores it:
 * {"content":{lastModifiedAt, metaId, config_id, config_hash, cohort_id, config:{…, task_config,
 * tasks, use_telephony_call_state}}}. The mappers also write the parts back to JSON.
 */
class ConfigParser(serviceLocator: ServiceLocator) {

    /**
     * Reads the inner config object into a MeasurementConfig for mapConfig and writes one back
     * with toJson; the crash reporter is passed on to its download, upload, packet test and
     * adaptive settings mappers.
     */
    val configJsonMapper = MeasurementConfigMapper(serviceLocator.crashReporter())

    /**
     * Groups the two task mappers: the task_config one, built with the locator's crash reporter,
     * and the per-task one, built with the locator itself.
     */
    val configPartsMapper = PartsMapper(serviceLocator)

    /** A body that is not JSON of this form, or that lacks a required key, is a Failure. */
    fun mapConfig(json: String): ConfigMapResult = try {
        // JSONObject(json) throws JSONException on text that is not a JSON object, empty text
        // included, and getJSONObject throws when content is missing or is not an object; both
        // reach the catch below, so such a body gives a Failure, not an exception.
        val content = JSONObject(json).getJSONObject("content")
        val config = content.getJSONObject("config")
        // tasks must be present as an array, while task_config is optional: optJSONObject yields
        // null when it is absent, and TaskConfigMapper reads null as no cross-task delays.
        val tasks = config.getJSONArray("tasks")
        // The five envelope values are required, since getString and getInt throw on a missing
        // key, so a body without cohort_id, for example, is a Failure. Tasks are mapped in array
        // order, and one task entry lacking a required key fails the whole config.
        // use_telephony_call_state is true when absent.
        ConfigMapResult.Success(
            AppConfig(
                content.getString("lastModifiedAt"),
                content.getInt("metaId"),
                content.getInt("config_id"),
                content.getString("config_hash"),
                content.getString("cohort_id"),
                configJsonMapper.fromJson(config),
                ConfigBody(
                    configPartsMapper.taskConfigMapper.fromJson(config.optJSONObject("task_config")),
                    (0 until tasks.length()).map { configPartsMapper.taskItemMapper.fromJson(tasks.getJSONObject(it)) },
                    config.optBoolean("use_telephony_call_state", true)
                )
            )
        )
    } catch (e: JSONException) {
        // Only JSONException is turned into a Failure; any other exception thrown while mapping
        // reaches the caller of mapConfig.
        ConfigMapResult.Failure(e)
    }

    /**
     * A measurement setting that the config leaves out keeps its default. The throughput server
     * lists go through the download and upload config mappers, the player's adaptation settings
     * through the adaptive config mapper ([JobFactory] with a CrashReporter holder).
     */
    class MeasurementConfigMapper(crashReporter: CrashReporter) {

        /**
         * Reads and writes throughput_test.download_configs.
         */
        private val downloadConfigMapper = DownloadConfigMapper(crashReporter)

        /**
         * Reads and writes throughput_test.test_settings.
         */
        private val uploadConfigMapper = UploadConfigMapper(crashReporter)

        /**
         * Reads and writes the udp_test array: fromPacketTestConfigs builds it for toJson, and
         * toPacketTestConfigs reads it in fromJson.
         */
        private val udpConfigMapper = PacketTestConfigMapper(crashReporter)

        /**
         * Serves as the adaptive settings mapper: videoTestToJson writes exo_player_settings with
         * its toJson, and videoTestFromJson reads them with its mapTo over a base AdaptiveConfig.
         */
        private val adaptiveConfigMapper = JobFactory(crashReporter)

        /**
         * Writes each section under the keys fromJson looks for. The cell's NR-ARFCN range is
         * neither written here nor read by fromJson, so a config parsed back carries CellConfig's
         * 0-to-0 range, which is no filter. JSONObject.put throws JSONException for a NaN or
         * infinite number, which is why the method declares it.
         */
        @Throws(JSONException::class)
        fun toJson(measurementConfig: MeasurementConfig): JSONObject = JSONObject().apply {
            put("network", JSONObject().put("ip", measurementConfig.network.ip).put("proxy_apn", measurementConfig.network.proxyApn)
                .put("nr_mode", measurementConfig.network.nrMode))
            put("settings", JSONObject().put("nr_state_regex", measurementConfig.settings.nrStateRegex))
            // minDistance is a Float, written as a double because fromJson reads it with optDouble
            // and narrows it back with toFloat; a value such as 2.5 comes back unchanged.
            put("location", JSONObject().put("min_distance", measurementConfig.location.minDistance.toDouble())
                .put("max_age_millis", measurementConfig.location.maxAgeMillis))
            // service_state is nested inside cell, matching how fromJson reaches it through
            // cell?.optJSONObject.
            put("cell", JSONObject().put("cache_duration_ms", measurementConfig.cellConfig.cacheDurationMs).put(
                "service_state", JSONObject()
                    .put("detect_nr_state", measurementConfig.cellConfig.serviceStateConfig.detectNrState)
                    .put("use_regex_nr_state", measurementConfig.cellConfig.serviceStateConfig.useRegexNrState)
            ))
            put("speed_test", speedTestToJson(measurementConfig.speedTestConfig))
            put("throughput_test", JSONObject()
                .put("download_configs", downloadConfigMapper.toJsonArray(measurementConfig.throughputTestConfig.downloadConfigs))
                .put("test_settings", uploadConfigMapper.toJsonArray(measurementConfig.throughputTestConfig.testSettings)))
            put("server_response_test", serverResponseToJson(measurementConfig.serverResponseTestConfig))
            put("icmp_test", icmpToJson(measurementConfig.icmpTestConfig))
            put("background", backgroundToJson(measurementConfig.backgroundConfig))
            put("video", JSONObject()
                .put("entries", JSONArray(measurementConfig.videoConfig.entries.map {
                    // Each entry is written with url, platform and probability, all three of which
                    // fromJson requires: an entry without one throws JSONException there and fails
                    // the whole config in mapConfig.
                    JSONObject().put("url", it.url).put("platform", it.platform).put("probability", it.probability)
                }))
                .put("test_length_ms", measurementConfig.videoConfig.testLengthMs))
            put("video_test", videoTestToJson(measurementConfig.videoTestConfig))
            // udp_test is whatever fromPacketTestConfigs returns; fromJson reads it back only when
            // it is a JSON array.
            put("udp_test", udpConfigMapper.fromPacketTestConfigs(measurementConfig.udpTestConfigs))
        }

        /**
         * Each section is optional, and so is each key inside it: a missing one keeps the value
         * from MeasurementConfig.defaultConfig(). For example {"network":{"nr_mode":2}} gives
         * nrMode 2 with the default ip and proxy_apn, and the default for every other section.
         * Keys that must be present sit inside list elements, such as video entries, speed test
         * servers and video test parameters, where getString and getInt throw.
         */
        fun fromJson(json: JSONObject): MeasurementConfig {
            val default = MeasurementConfig.defaultConfig()
            // optJSONObject returns null both when the key is missing and when its value is not an
            // object, so a section of the wrong type, such as "network":5, reads as absent and
            // keeps every default; the ?: after each opt call covers that null section.
            val network = json.optJSONObject("network")
            val settings = json.optJSONObject("settings")
            val location = json.optJSONObject("location")
            val cell = json.optJSONObject("cell")
            val serviceState = cell?.optJSONObject("service_state")
            val defaultServiceState = default.cellConfig.serviceStateConfig
            val throughput = json.optJSONObject("throughput_test")
            val video = json.optJSONObject("video")
            // Arguments are positional, in the order network, settings, cell, location, speed
            // test, throughput, server response, ICMP, background, video, video test and UDP,
            // matching MeasurementConfig's constructor.
            return MeasurementConfig(
                MeasurementConfig.Network(
                    network?.optString("ip", default.network.ip) ?: default.network.ip,
                    network?.optBoolean("proxy_apn", default.network.proxyApn) ?: default.network.proxyApn,
                    network?.optInt("nr_mode", default.network.nrMode) ?: default.network.nrMode
                ),
                MeasurementConfig.Settings(settings?.optString("nr_state_regex", default.settings.nrStateRegex) ?: default.settings.nrStateRegex),
                CellConfig(
                    cell?.optLong("cache_duration_ms", default.cellConfig.cacheDurationMs) ?: default.cellConfig.cacheDurationMs,
                    CellConfig.ServiceStateConfig(
                        serviceState?.optBoolean("detect_nr_state", defaultServiceState.detectNrState) ?: defaultServiceState.detectNrState,
                        serviceState?.optBoolean("use_regex_nr_state", defaultServiceState.useRegexNrState) ?: defaultServiceState.useRegexNrState
                    )
                ),
                MeasurementConfig.LocationConfig(
                    location?.optDouble("min_distance", default.location.minDistance.toDouble())?.toFloat() ?: default.location.minDistance,
                    location?.optLong("max_age_millis", default.location.maxAgeMillis) ?: default.location.maxAgeMillis
                ),
                json.optJSONObject("speed_test")?.let { speedTestFromJson(it, default.speedTestConfig) } ?: default.speedTestConfig,
                ThroughputTestConfig(
                    throughput?.optJSONArray("download_configs")?.let { downloadConfigMapper.fromJsonArray(it) }
                        ?: default.throughputTestConfig.downloadConfigs,
                    throughput?.optJSONArray("test_settings")?.let { uploadConfigMapper.fromJsonArray(it) }
                        ?: default.throughputTestConfig.testSettings
                ),
                json.optJSONObject("server_response_test")?.let { serverResponseFromJson(it, default.serverResponseTestConfig) }
                    ?: default.serverResponseTestConfig,
                json.optJSONObject("icmp_test")?.let { icmpFromJson(it, default.icmpTestConfig) } ?: default.icmpTestConfig,
                json.optJSONObject("background")?.let { backgroundFromJson(it, default.backgroundConfig) } ?: default.backgroundConfig,
                VideoConfig(
                    video?.optJSONArray("entries")?.let { entries ->
                        entries.objects().map { VideoConfigItem(it.getString("url"), it.getString("platform"), it.getInt("probability")) }
                    } ?: default.videoConfig.entries,
                    video?.optLong("test_length_ms", default.videoConfig.testLengthMs) ?: default.videoConfig.testLengthMs
                ),
                json.optJSONObject("video_test")?.let { videoTestFromJson(it, default.videoTestConfig) } ?: default.videoTestConfig,
                json.optJSONArray("udp_test")?.let { udpConfigMapper.toPacketTestConfigs(it) } ?: default.udpTestConfigs
            )
        }

        /**
         * Writes each speed test setting under the key speedTestFromJson reads it from, with the
         * per-generation values nested in test_config and the servers as a list of objects.
         */
        @Throws(JSONException::class)
        private fun speedTestToJson(config: SpeedTestConfig): JSONObject = JSONObject().apply {
            put("download_duration_bg", config.downloadDurationBg)
            put("download_duration_fg", config.downloadDurationFg)
            put("download_duration_fg_wifi", config.downloadDurationFgWifi)
            put("upload_duration_fg_wifi", config.uploadDurationFgWifi)
            put("download_threads", config.downloadThreads)
            put("download_threshold_in_kilobytes", config.downloadThresholdInKilobytes)
            put("download_timeout", config.downloadTimeout)
            put("num_pings", config.numPings)
            put("ping_max_duration", config.pingMaxDuration)
            put("ping_timeout", config.pingTimeout)
            put("ping_wait_time", config.pingWaitTime)
            put("upload_duration_bg", config.uploadDurationBg)
            put("upload_duration_fg", config.uploadDurationFg)
            put("upload_threads", config.uploadThreads)
            put("upload_threshold_in_kilobytes", config.uploadThresholdInKilobytes)
            put("upload_timeout", config.uploadTimeout)
            put("cloudfront_chunking_method", config.cloudfrontChunkingMethod)
            put("cloudfront_chunk_size", config.cloudfrontChunkSize)
            put("cloudflare_chunking_method", config.cloudflareChunkingMethod)
            put("cloudflare_chunk_size", config.cloudflareChunkSize)
            put("test_config", JSONObject()
                .put("unknown_generation_value", config.testConfig.unknownGenerationValue)
                .put("two_g_value", config.testConfig.twoGValue)
                .put("two_g_plus_value", config.testConfig.twoGPlusValue)
                .put("three_g_value", config.testConfig.threeGValue)
                .put("three_g_plus_value", config.testConfig.threeGPlusValue)
                .put("four_g_value", config.testConfig.fourGValue))
            // Each server becomes an object with name and url, both of which speedTestFromJson
            // needs when reading it back.
            put("servers", JSONArray(config.servers.map { JSONObject().put("name", it.name).put("url", it.url) }))
        }

        /** Each server needs its name and url. */
        @Throws(JSONException::class)
        private fun speedTestFromJson(json: JSONObject, default: SpeedTestConfig): SpeedTestConfig {
            // A missing test_config keeps every default per-generation value; a present one
            // overrides only the keys it holds.
            val testConfig = json.optJSONObject("test_config")
            val defaultTestConfig = default.testConfig
            return SpeedTestConfig(
                json.optInt("download_duration_bg", default.downloadDurationBg),
                json.optInt("download_duration_fg", default.downloadDurationFg),
                json.optInt("download_duration_fg_wifi", default.downloadDurationFgWifi),
                json.optInt("upload_duration_fg_wifi", default.uploadDurationFgWifi),
                json.optInt("download_threads", default.downloadThreads),
                json.optLong("download_threshold_in_kilobytes", default.downloadThresholdInKilobytes),
                json.optInt("download_timeout", default.downloadTimeout),
                json.optInt("num_pings", default.numPings),
                json.optInt("ping_max_duration", default.pingMaxDuration),
                json.optInt("ping_timeout", default.pingTimeout),
                json.optLong("ping_wait_time", default.pingWaitTime),
                json.optInt("upload_duration_bg", default.uploadDurationBg),
                json.optInt("upload_duration_fg", default.uploadDurationFg),
                json.optInt("upload_threads", default.uploadThreads),
                json.optLong("upload_threshold_in_kilobytes", default.uploadThresholdInKilobytes),
                json.optInt("upload_timeout", default.uploadTimeout),
                json.optInt("cloudfront_chunking_method", default.cloudfrontChunkingMethod),
                json.optInt("cloudfront_chunk_size", default.cloudfrontChunkSize),
                json.optInt("cloudflare_chunking_method", default.cloudflareChunkingMethod),
                json.optInt("cloudflare_chunk_size", default.cloudflareChunkSize),
                TestConfig(
                    testConfig?.optInt("unknown_generation_value", defaultTestConfig.unknownGenerationValue) ?: defaultTestConfig.unknownGenerationValue,
                    testConfig?.optInt("two_g_value", defaultTestConfig.twoGValue) ?: defaultTestConfig.twoGValue,
                    testConfig?.optInt("two_g_plus_value", defaultTestConfig.twoGPlusValue) ?: defaultTestConfig.twoGPlusValue,
                    testConfig?.optInt("three_g_value", defaultTestConfig.threeGValue) ?: defaultTestConfig.threeGValue,
                    testConfig?.optInt("three_g_plus_value", defaultTestConfig.threeGPlusValue) ?: defaultTestConfig.threeGPlusValue,
                    testConfig?.optInt("four_g_value", defaultTestConfig.fourGValue) ?: defaultTestConfig.fourGValue
                ),
                json.optJSONArray("servers")?.objects()?.map { ServerInfo(it.getString("name"), it.getString("url")) } ?: default.servers
            )
        }

        /**
         * testServers is already a JSONArray, so it is put without conversion, and its elements
         * are not checked on either path.
         */
        @Throws(JSONException::class)
        private fun serverResponseToJson(config: ServerResponseTestConfig): JSONObject = JSONObject().apply {
            put("test_servers", config.testServers)
            put("packet_size_bytes", config.packetSizeBytes)
            put("packet_count", config.packetCount)
            put("timeout_ms", config.timeoutMs)
            put("packet_delay_ms", config.packetDelayMs)
            put("test_server_default", config.testServerDefault)
        }

        /** test_servers is kept as given: [{"address", "latitude", "longitude"}, ...]. */
        private fun serverResponseFromJson(json: JSONObject, default: ServerResponseTestConfig) = ServerResponseTestConfig(
            json.optJSONArray("test_servers") ?: default.testServers,
            json.optInt("packet_size_bytes", default.packetSizeBytes),
            json.optInt("packet_count", default.packetCount),
            json.optLong("timeout_ms", default.timeoutMs),
            json.optInt("packet_delay_ms", default.packetDelayMs),
            json.optString("test_server_default", default.testServerDefault)
        )

        /**
         * Writes the ICMP and traceroute settings; servers, a list of strings, becomes a JSON
         * array of strings.
         */
        @Throws(JSONException::class)
        private fun icmpToJson(config: IcmpTestConfig): JSONObject = JSONObject().apply {
            put("count", config.count)
            put("packet_size", config.packetSize)
            put("interval", config.interval)
            put("timeout_ms", config.timeoutMs)
            put("traceroute_timeout_ms", config.tracerouteTimeoutMs)
            put("probe_count", config.probeCount)
            put("max_hops", config.maxHops)
            put("probe_timeout_ms", config.probeTimeoutMs)
            put("probe_size", config.probeSize)
            put("wifi_start_ttl", config.wifiStartTtl)
            put("mobile_start_ttl", config.mobileStartTtl)
            put("hop_retries", config.hopRetries)
            put("arguments", config.arguments)
            put("server", config.server)
            put("ipv4_netmask", config.ipv4Netmask)
            put("ipv6_prefix", config.ipv6Prefix)
            put("servers", JSONArray(config.servers))
            put("traceroute_enabled", config.tracerouteEnabled)
            put("use_wifi_probes", config.useWifiProbes)
            put("use_mobile_probes", config.useMobileProbes)
        }

        /**
         * Every key falls back to the default. servers, when present as an array, replaces the
         * default list entirely, so an empty array gives no servers rather than the default ones.
         */
        @Throws(JSONException::class)
        private fun icmpFromJson(json: JSONObject, default: IcmpTestConfig) = IcmpTestConfig(
            json.optInt("count", default.count),
            json.optInt("packet_size", default.packetSize),
            json.optInt("interval", default.interval),
            json.optInt("timeout_ms", default.timeoutMs),
            json.optInt("traceroute_timeout_ms", default.tracerouteTimeoutMs),
            json.optInt("probe_count", default.probeCount),
            json.optInt("max_hops", default.maxHops),
            json.optInt("probe_timeout_ms", default.probeTimeoutMs),
            json.optInt("probe_size", default.probeSize),
            json.optInt("wifi_start_ttl", default.wifiStartTtl),
            json.optInt("mobile_start_ttl", default.mobileStartTtl),
            json.optInt("hop_retries", default.hopRetries),
            json.optString("arguments", default.arguments),
            json.optString("server", default.server),
            json.optString("ipv4_netmask", default.ipv4Netmask),
            json.optString("ipv6_prefix", default.ipv6Prefix),
            json.optJSONArray("servers")?.let { servers -> (0 until servers.length()).map { servers.getString(it) } } ?: default.servers,
            json.optBoolean("traceroute_enabled", default.tracerouteEnabled),
            json.optBoolean("use_wifi_probes", default.useWifiProbes),
            json.optBoolean("use_mobile_probes", default.useMobileProbes)
        )

        /**
         * Writes the background collection settings under the keys backgroundFromJson reads.
         */
        @Throws(JSONException::class)
        private fun backgroundToJson(config: BackgroundConfig): JSONObject = JSONObject().apply {
            put("is_5g_fields_collection_enabled", config.is5gFieldsCollectionEnabled)
            put("regex_nr_state", config.regexNrState)
            put("ip_collection_enabled", config.ipCollectionEnabled)
            put("ip_lookup_url", config.ipLookupUrl)
            put("max_reports_per_upload", config.maxReportsPerUpload)
            put("target_dt_delta_interval", config.targetDtDeltaInterval)
            put("cell_info_updater_method", config.cellInfoUpdaterMethod)
            put("ip_freshness_time_ms", config.ipFreshnessTimeMs)
            put("store_results_for_max_ms", config.storeResultsForMaxMs)
            put("wifi_identity_collection_enabled", config.wifiIdentityCollectionEnabled)
            put("use_telephony_callback_for_api_31_plus", config.useTelephonyCallbackForApi31Plus)
            put("connection_tracking_enabled", config.connectionTrackingEnabled)
            put("mmwave_detection_method", config.mmwaveDetectionMethod)
            put("traffic_monitor_enabled", config.trafficMonitorEnabled)
            put("traffic_monitor_type", config.trafficMonitorType)
        }

        /**
         * A key that is missing, or whose value the opt getter cannot convert to the wanted type,
         * keeps the default.
         */
        private fun backgroundFromJson(json: JSONObject, default: BackgroundConfig) = BackgroundConfig(
            json.optBoolean("is_5g_fields_collection_enabled", default.is5gFieldsCollectionEnabled),
            json.optString("regex_nr_state", default.regexNrState),
            json.optBoolean("ip_collection_enabled", default.ipCollectionEnabled),
            json.optString("ip_lookup_url", default.ipLookupUrl),
            json.optInt("max_reports_per_upload", default.maxReportsPerUpload),
            json.optInt("target_dt_delta_interval", default.targetDtDeltaInterval),
            json.optInt("cell_info_updater_method", default.cellInfoUpdaterMethod),
            json.optLong("ip_freshness_time_ms", default.ipFreshnessTimeMs),
            json.optLong("store_results_for_max_ms", default.storeResultsForMaxMs),
            json.optBoolean("wifi_identity_collection_enabled", default.wifiIdentityCollectionEnabled),
            json.optBoolean("use_telephony_callback_for_api_31_plus", default.useTelephonyCallbackForApi31Plus),
            json.optBoolean("connection_tracking_enabled", default.connectionTrackingEnabled),
            json.optInt("mmwave_detection_method", default.mmwaveDetectionMethod),
            json.optBoolean("traffic_monitor_enabled", default.trafficMonitorEnabled),
            json.optInt("traffic_monitor_type", default.trafficMonitorType)
        )

        /** A value that is null is written as JSON null, so it reads back as null, not as the default. */
        @Throws(JSONException::class)
        private fun videoTestToJson(config: VideoTestJobConfig): JSONObject = JSONObject().apply {
            // Each parameter is written with weight, server, resource and quality, which
            // videoTestFromJson needs to read it back.
            put("parameters", JSONArray(config.parameters.map {
                JSONObject().put("weight", it.weight).put("server", it.server).put("resource", it.resource).put("quality", it.quality)
            }))
            put("video_length", config.videoLength)
            put("global_timeout", config.globalTimeout)
            put("initialisation_timeout", config.initialisationTimeout)
            put("buffering_timeout", config.bufferingTimeout)
            put("seeking_timeout", config.seekingTimeout)
            put("video_info_request_timeout", config.videoInfoRequestTimeout)
            put("seeking_enabled", config.seekingEnabled)
            put("url_resolution_mode", config.urlResolutionMode)
            put("youtube_url_format", config.youtubeUrlFormat ?: JSONObject.NULL)
            // The fallback ids go out as a JSON array of ints; an empty list stays an empty array,
            // which reads back as an empty list, not as null or the default.
            put("requested_fallbacks", config.requestedFallbacks?.let { JSONArray(it) } ?: JSONObject.NULL)
            put("player_config", config.playerConfig ?: JSONObject.NULL)
            put("static_fallback_link", config.staticFallbackLink ?: JSONObject.NULL)
            put("service_parameter", config.serviceParameter)
            put("url_checker_endpoint", config.urlCheckerEndpoint ?: JSONObject.NULL)
            put("min_buffer_ms", config.minBufferMs)
            put("max_buffer_ms", config.maxBufferMs)
            put("buffer_for_playback_ms", config.bufferForPlaybackMs)
            put("buffer_for_playback_after_rebuffer_ms", config.bufferForPlaybackAfterRebufferMs)
            // exoPlayerSettings is written by adaptiveConfigMapper.toJson, and videoTestFromJson
            // reads that object back with mapTo over the default's settings.
            put("exo_player_settings", config.exoPlayerSettings?.let { adaptiveConfigMapper.toJson(it) } ?: JSONObject.NULL)
        }

        /**
         * Each parameter needs all four values. An exo_player_settings object is read over the
         * default's settings; with none by default, the keys it leaves out read as 0 (false).
         */
        @Throws(JSONException::class)
        private fun videoTestFromJson(json: JSONObject, default: VideoTestJobConfig) = VideoTestJobConfig(
            json.optJSONArray("parameters")?.objects()?.map {
                // getInt and getString throw on a parameter that lacks any of the four values, and
                // that JSONException fails the whole config in mapConfig.
                VideoTestJobConfig.Parameter(it.getInt("weight"), it.getString("server"), it.getString("resource"), it.getString("quality"))
            } ?: default.parameters,
            json.optLong("video_length", default.videoLength),
            json.optLong("global_timeout", default.globalTimeout),
            json.optLong("initialisation_timeout", default.initialisationTimeout),
            json.optLong("buffering_timeout", default.bufferingTimeout),
            json.optLong("seeking_timeout", default.seekingTimeout),
            json.optLong("video_info_request_timeout", default.videoInfoRequestTimeout),
            json.optBoolean("seeking_enabled", default.seekingEnabled),
            json.optInt("url_resolution_mode", default.urlResolutionMode),
            json.nullableString("youtube_url_format", default.youtubeUrlFormat),
            if (!json.has("requested_fallbacks")) default.requestedFallbacks
            else json.optJSONArray("requested_fallbacks")?.let { ids -> (0 until ids.length()).map { ids.getInt(it) } },
            json.nullableString("player_config", default.playerConfig),
            json.nullableString("static_fallback_link", default.staticFallbackLink),
            json.optString("service_parameter", default.serviceParameter),
            json.nullableString("url_checker_endpoint", default.urlCheckerEndpoint),
            json.optInt("min_buffer_ms", default.minBufferMs),
            json.optInt("max_buffer_ms", default.maxBufferMs),
            json.optInt("buffer_for_playback_ms", default.bufferForPlaybackMs),
            json.optInt("buffer_for_playback_after_rebuffer_ms", default.bufferForPlaybackAfterRebufferMs),
            if (!json.has("exo_player_settings")) default.exoPlayerSettings
            else json.optJSONObject("exo_player_settings")?.let { adaptiveConfigMapper.mapTo(it, default.exoPlayerSettings ?: NO_ADAPTIVE_SETTINGS) }
        )

        /** A missing key keeps [default]; a JSON null is null. */
        private fun JSONObject.nullableString(key: String, default: String?): String? =
            if (!has(key)) default else if (isNull(key)) null else getString(key)

        /**
         * Elements that are not JSON objects make getJSONObject throw, so a list such as [1] for
         * video entries or servers fails the whole config instead of being skipped.
         */
        @Throws(JSONException::class)
        private fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }

        private companion object {
            /**
             * One instance serves every read; AdaptiveConfig's fields are all vals, so sharing it
             * cannot carry one read's values into another.
             */
            val NO_ADAPTIVE_SETTINGS = AdaptiveConfig(0, 0, 0, 0f, 0L, 0, 0, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, false)
        }
    }

    /**
     * Built once per ConfigParser, so mapConfig reuses the same task mappers for every body and
     * every task entry.
     */
    class PartsMapper(serviceLocator: ServiceLocator) {
        /**
         * The cross-task delay mapper is made here rather than taken from the locator.
         */
        val taskConfigMapper = TaskConfigMapper(CrossTaskDelayConfigJsonMapper(), serviceLocator.crashReporter())

        val taskItemMapper = TaskItemMapper(serviceLocator)
    }

    /**
     * Reads task_config, of which only cross_task_delays is used.
     */
    class TaskConfigMapper(
        val crossTaskDelayMapper: CrossTaskDelayConfigJsonMapper,
        val crashReporter: CrashReporter
    ) {
        /** No task_config object means no cross-task delays. */
        @Throws(JSONException::class)
        fun fromJson(json: JSONObject?): TaskConfig {
            // The ?: return covers both a null task_config and one whose cross_task_delays is
            // missing or not an array: either gives an empty TaskConfig().
            val delays = json?.optJSONArray("cross_task_delays") ?: return TaskConfig()
            // Delays keep their array order; an element that is not an object, or that
            // crossTaskDelayMapper rejects with JSONException, fails the whole config.
            return TaskConfig((0 until delays.length()).map { crossTaskDelayMapper.fromJson(delays.getJSONObject(it)) })
        }
    }

    /**
     * Maps one element of tasks to a TaskItemConfig and back, using the same keys in both
     * directions.
     */
    class TaskItemMapper(val serviceLocator: ServiceLocator) {

        /** name, data_endpoint, schedule, jobs and both trigger lists are required. */
        @Throws(JSONException::class)
        fun fromJson(json: JSONObject): TaskItemConfig {
            // schedule is required, but inside it only type is: the other schedule values read as
            // 0 or false when missing.
            val schedule = json.getJSONObject("schedule")
            // Outside the required keys, is_network_intensive, use_cross_task_delay and priority
            // read as false or 0 when missing, excluded_from_sdk_data_usage_limits as true and
            // cross_task_delay_groups as an empty list; data_usage_limits is read by
            // SdkUtils.configFromJson over a fresh SdkDataUsageLimits().
            return TaskItemConfig(
                name = json.getString("name"),
                dataEndpoint = json.getString("data_endpoint"),
                schedule = ScheduleConfig(
                    schedule.getString("type"),
                    schedule.optLong("initial_delay"),
                    schedule.optLong("repeat_period"),
                    schedule.optInt("repeat_count"),
                    schedule.optLong("spacing_delay"),
                    schedule.optBoolean("manual_execution"),
                    schedule.optBoolean("reschedule_on_fail")
                ),
                jobs = json.getJSONArray("jobs").toStrings(),
                executionTriggers = json.getJSONArray("execution_triggers").toStrings(),
                interruptionTriggers = json.getJSONArray("interruption_triggers").toStrings(),
                isNetworkIntensive = json.optBoolean("is_network_intensive"),
                useCrossTaskDelay = json.optBoolean("use_cross_task_delay"),
                rescheduleOnFailFromThisTaskOnwards = json.optString("reschedule_on_fail_from_this_task_onwards"),
                dataUsageLimits = SdkUtils.configFromJson(json.optJSONObject("data_usage_limits"), SdkDataUsageLimits()),
                excludedFromSdkDataUsageLimits = json.optBoolean("excluded_from_sdk_data_usage_limits", true),
                crossTaskDelayGroups = json.optJSONArray("cross_task_delay_groups")?.toStrings() ?: emptyList(),
                priority = json.optInt("priority")
            )
        }

        /**
         * Writes every key fromJson reads, with the schedule's typeName under type, so the two
         * methods agree on the form of a task entry.
         */
        @Throws(JSONException::class)
        fun toJson(task: TaskItemConfig): JSONObject = JSONObject().apply {
            put("name", task.name)
            put("data_endpoint", task.dataEndpoint)
            put("schedule", JSONObject().apply {
                put("type", task.schedule.typeName)
                put("initial_delay", task.schedule.initialDelay)
                put("repeat_period", task.schedule.repeatPeriod)
                put("repeat_count", task.schedule.repeatCount)
                put("spacing_delay", task.schedule.spacingDelay)
                put("manual_execution", task.schedule.manualExecution)
                put("reschedule_on_fail", task.schedule.rescheduleOnFail)
            })
            // Lists of strings become JSON arrays of strings, which toStrings reads back in the
            // same order.
            put("jobs", JSONArray(task.jobs))
            put("execution_triggers", JSONArray(task.executionTriggers))
            put("interruption_triggers", JSONArray(task.interruptionTriggers))
            put("is_network_intensive", task.isNetworkIntensive)
            put("use_cross_task_delay", task.useCrossTaskDelay)
            put("reschedule_on_fail_from_this_task_onwards", task.rescheduleOnFailFromThisTaskOnwards)
            // data_usage_limits is always written; fromJson reads it with optJSONObject and falls
            // back to a fresh SdkDataUsageLimits() when it is absent.
            put("data_usage_limits", SdkUtils.configToJson(task.dataUsageLimits))
            put("excluded_from_sdk_data_usage_limits", task.excludedFromSdkDataUsageLimits)
            put("cross_task_delay_groups", JSONArray(task.crossTaskDelayGroups))
            put("priority", task.priority)
        }

        /**
         * Keeps the array order; used for jobs, both trigger lists and the cross-task delay
         * groups.
         */
        private fun JSONArray.toStrings() = (0 until length()).map { getString(it) }
    }
}
