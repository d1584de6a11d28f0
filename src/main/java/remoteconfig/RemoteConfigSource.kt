/*
 * Supplies coverage-tab zoom settings and speed-test thresholds from remote config, backed by
 * in-app defaults. fetchConfig() queues fetch settings and writes a defaults snapshot into the
 * defaults cache. It then chains tasks on the fetch handler and reports completion and failure to
 * the FetchListener. The 5G flag and the speed JSON are read from the active cache first, then
 * from the defaults cache, so the defaults written by fetchConfig are used when no active value
 * exists. getRocketSpeedConfig() parses a JSON string and returns hard-coded values when it is
 * blank or malformed.
 */
package remoteconfig

import com.google.android.exoplayer2.c2_2
import com.google.android.exoplayer2.FetchCompletedCallbacks
import com.google.android.exoplayer2.FetchFailedCallbacks
import com.google.android.exoplayer2.r0_2
import config.CoverageConfig
import config.RocketSpeedConfig
import configstore.ConfigSnapshot
import configstore.FetchContinuation
import configstore.ParameterReader
import continuations.IndexedContinuation
import firebase.ConfigSettings
import firebase.ConfigSettingsTask
import firebase.FirebaseRemoteConfigClient
import mapper.RemoteConfigMapper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import tasks.PendingTasks
import java.util.Objects

class RemoteConfigSource(
    private val firebaseRemoteConfig: FirebaseRemoteConfigClient,
    private val firebaseConfigMapper: RemoteConfigMapper
) : RemoteConfigRepository {

    /**
     * Parameter names shared by fetchConfig's defaults map and the getters. Both sides must use
     * the same string for a default to be found.
     */
    private object Keys {
        const val ROCKET_SPEED = "rocket_speed_config"
        const val COVERAGE_DEFAULT = "coverage_tab_coverage_default_zoom"
        const val COVERAGE_MIN = "coverage_tab_coverage_min_zoom"
        const val COVERAGE_MAX = "coverage_tab_coverage_max_zoom"
        const val RANK_MIN = "coverage_tab_network_rank_min_zoom"
        const val RANK_MAX = "coverage_tab_network_rank_max_zoom"
        const val FIVE_G = "coverage_tab_5g_enabled"
    }

    override fun fetchConfig(callback: FetchListener) {
        // Applies the fetch settings
        val settingsBuilder = ConfigSettings.Builder()
        // Sets a minimum interval of 3600 s (one hour) between fetches and a 10 s fetch timeout.
        // The settings task is queued on the client's executor.
        settingsBuilder.minimumFetchIntervalSeconds = 3600L
        settingsBuilder.fetchTimeoutSeconds = 10L
        val settings = ConfigSettings(settingsBuilder)
        val remoteConfig = firebaseRemoteConfig
        val executor = remoteConfig.executor
        PendingTasks.callOn(executor, ConfigSettingsTask(remoteConfig, settings))

        // Registers the in-app default values
        val coverageConfig = CoverageConfig(12, 4, 15, false, 11, 13)
        // Order is enabled, minimum download, minimum upload, maximum latency, as in
        // getRocketSpeedConfig. The JSON below holds the same values under named keys.
        val rocketConfig = RocketSpeedConfig(false, 300000L, 150000L, 30L)
        Objects.toString(coverageConfig)
        val defaults = LinkedHashMap<String, Any>()
        defaults[Keys.COVERAGE_DEFAULT] = 12
        defaults[Keys.COVERAGE_MIN] = 4
        defaults[Keys.COVERAGE_MAX] = 15
        defaults[Keys.RANK_MIN] = 11
        defaults[Keys.RANK_MAX] = 13
        defaults[Keys.FIVE_G] = false
        // The speed default is stored as a JSON object so that the string conversion below yields
        // the JSON text that getRocketSpeedConfig parses.
        val rocketJson = try {
            JSONObject().apply {
                put("enabled", false)
                put("maximum_latency_ms", 30L)
                put("minimum_download_kb", 300000L)
                put("minimum_upload_kb", 150000L)
            }
        } catch (e: JSONException) {
            JSONObject()
        }
        defaults[Keys.ROCKET_SPEED] = rocketJson
        val stringDefaults = HashMap<String, String>()
        // Every default becomes a string. Byte arrays are decoded as UTF-8, and anything else uses
        // toString(), so 12 becomes "12" and false becomes "false".
        for ((key, value) in defaults) {
            if (value is ByteArray) {
                stringDefaults[key] = String(value)
                continue
            }
            stringDefaults[key] = value.toString()
        }
        // If building the snapshot throws, nothing is written to the defaults cache, but the fetch
        // below still runs.
        val defaultsSnapshot = try {
            ConfigSnapshot(JSONObject(stringDefaults), ConfigSnapshot.DEFAULTS_DATE, JSONArray(), JSONObject())
        } catch (e: JSONException) {
            PendingTasks.completed(null)
            null
        }
        defaultsSnapshot?.let {
            remoteConfig.defaultsCache.put(it).thenOnSuccess(c2_2(3))
        }

        // Fetches and activates the remote values
        val fetchHandler = remoteConfig.fetchHandler
        val metadata = fetchHandler.g
        val minimumFetchInterval = metadata.a.getLong(
            "minimum_fetch_interval_in_seconds",
            com.google.firebase.remoteconfig.internal.a_2.i
        )
        val fetchTask = fetchHandler.e.load()
            .continueOn(fetchHandler.c, FetchContinuation(fetchHandler, minimumFetchInterval))
            .thenOnSuccess(IndexedContinuation(5))
            .thenOnSuccessOn(executor, r0_2(remoteConfig))
        // Completion and failure of the chained task are both reported to the same callback
        // through separate listener objects.
        fetchTask.addCompleteListener(FetchCompletedCallbacks(callback, 2))
        fetchTask.addFailureListener(FetchFailedCallbacks(callback, 3))
    }

    fun getCoverageConfig(): CoverageConfig {
        val remoteConfig = firebaseRemoteConfig
        remoteConfig.currentValues().toString()
        // These values and the rank values come from readLong and are narrowed with toInt(), which
        // keeps only the low 32 bits of a value outside Int range.
        val coverageDefault = remoteConfig.readLong(Keys.COVERAGE_DEFAULT).toInt()
        val coverageMin = remoteConfig.readLong(Keys.COVERAGE_MIN).toInt()
        val coverageMax = remoteConfig.readLong(Keys.COVERAGE_MAX).toInt()
        val parameters = remoteConfig.parameterReader
        val activeCache = parameters.activeCache
        val activeValue = ParameterReader.readString(activeCache, Keys.FIVE_G)
        val falsePattern = ParameterReader.FALSE_PATTERN
        val truePattern = ParameterReader.TRUE_PATTERN
        // Active value first, then the default value
        val fiveGEnabled = run {
            if (activeValue != null) {
                if (truePattern.matcher(activeValue).matches()) {
                    parameters.notifyListeners(ParameterReader.readSnapshot(activeCache), Keys.FIVE_G)
                    return@run true
                }
                if (falsePattern.matcher(activeValue).matches()) {
                    parameters.notifyListeners(ParameterReader.readSnapshot(activeCache), Keys.FIVE_G)
                    return@run false
                }
            }
            val defaultValue = ParameterReader.readString(parameters.defaultCache, Keys.FIVE_G)
            if (defaultValue != null) {
                if (truePattern.matcher(defaultValue).matches()) {
                    true
                } else {
                    // A default that matches neither pattern is logged and read as false, the same
                    // result as a missing default.
                    if (!falsePattern.matcher(defaultValue).matches()) {
                        ParameterReader.logMissingValue(Keys.FIVE_G, "Boolean")
                    }
                    false
                }
            } else {
                ParameterReader.logMissingValue(Keys.FIVE_G, "Boolean")
                false
            }
        }
        val rankMin = remoteConfig.readLong(Keys.RANK_MIN).toInt()
        val rankMax = remoteConfig.readLong(Keys.RANK_MAX).toInt()

        return CoverageConfig(
            coverageDefault,
            coverageMin,
            coverageMax,
            fiveGEnabled,
            rankMin,
            rankMax
        )
    }

    override fun getRocketSpeedConfig(): RocketSpeedConfig {
        val remoteConfig = firebaseRemoteConfig
        remoteConfig.currentValues().toString()
        val parameters = remoteConfig.parameterReader
        val activeCache = parameters.activeCache
        // The active value wins when present. Otherwise the default is used, and both being absent
        // leaves an empty string, which takes the fallback below.
        var rocketSpeedValue = ParameterReader.readString(activeCache, Keys.ROCKET_SPEED)
        if (rocketSpeedValue != null) {
            parameters.notifyListeners(ParameterReader.readSnapshot(activeCache), Keys.ROCKET_SPEED)
        } else {
            rocketSpeedValue = ParameterReader.readString(parameters.defaultCache, Keys.ROCKET_SPEED)
            if (rocketSpeedValue == null) {
                ParameterReader.logMissingValue(Keys.ROCKET_SPEED, "String")
                rocketSpeedValue = ""
            }
        }
        // A blank string or any JSONException, including a missing key in getBoolean or getLong,
        // yields the same values as fetchConfig's defaults: disabled, 300000 download, 150000
        // upload, 30 ms latency.
        return if (!rocketSpeedValue.isBlank()) {
            try {
                val json = JSONObject(rocketSpeedValue)
                val enabled = json.getBoolean("enabled")
                val maximumLatency = json.getLong("maximum_latency_ms")
                val minimumDownload = json.getLong("minimum_download_kb")
                val minimumUpload = json.getLong("minimum_upload_kb")
                // Constructor order differs from the JSON reading order: download and upload come
                // before latency.
                RocketSpeedConfig(enabled, minimumDownload, minimumUpload, maximumLatency)
            } catch (e: JSONException) {
                RocketSpeedConfig(false, 300000L, 150000L, 30L)
            }
        } else {
            RocketSpeedConfig(false, 300000L, 150000L, 30L)
        }
    }
}
