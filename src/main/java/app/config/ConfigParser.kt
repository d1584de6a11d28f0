package app.config

import app.config.mapper.CrossTaskDelayConfigJsonMapper
import app.core.ServiceLocator
import app.reporting.CrashReporter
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

    val configJsonMapper = MeasurementConfigMapper()

    val configPartsMapper = PartsMapper(serviceLocator)

    /** A body that is not JSON of this form, or that lacks a required key, is a Failure. */
    fun mapConfig(json: String): ConfigMapResult = try {
        val content = JSONObject(json).getJSONObject("content")
        val config = content.getJSONObject("config")
        val tasks = config.getJSONArray("tasks")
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
        ConfigMapResult.Failure(e)
    }

    /** A measurement setting that the config leaves out keeps its default. */
    class MeasurementConfigMapper {
        @Throws(JSONException::class)
        fun toJson(measurementConfig: MeasurementConfig): JSONObject = JSONObject().apply {
            put("network", JSONObject().put("ip", measurementConfig.network.ip).put("proxy_apn", measurementConfig.network.proxyApn))
            put("settings", JSONObject().put("nr_state_regex", measurementConfig.settings.nrStateRegex))
            put("cell", JSONObject().put("cache_duration_ms", measurementConfig.cellConfig.cacheDurationMs).put(
                "service_state", JSONObject()
                    .put("detect_nr_state", measurementConfig.cellConfig.serviceStateConfig.detectNrState)
                    .put("use_regex_nr_state", measurementConfig.cellConfig.serviceStateConfig.useRegexNrState)
            ))
        }

        fun fromJson(json: JSONObject): MeasurementConfig {
            val default = MeasurementConfig.defaultConfig()
            val network = json.optJSONObject("network")
            val settings = json.optJSONObject("settings")
            val cell = json.optJSONObject("cell")
            val serviceState = cell?.optJSONObject("service_state")
            val defaultServiceState = default.cellConfig.serviceStateConfig
            return MeasurementConfig(
                MeasurementConfig.Network(
                    network?.optString("ip", default.network.ip) ?: default.network.ip,
                    network?.optBoolean("proxy_apn", default.network.proxyApn) ?: default.network.proxyApn
                ),
                MeasurementConfig.Settings(settings?.optString("nr_state_regex", default.settings.nrStateRegex) ?: default.settings.nrStateRegex),
                CellConfig(
                    cell?.optLong("cache_duration_ms", default.cellConfig.cacheDurationMs) ?: default.cellConfig.cacheDurationMs,
                    CellConfig.ServiceStateConfig(
                        serviceState?.optBoolean("detect_nr_state", defaultServiceState.detectNrState) ?: defaultServiceState.detectNrState,
                        serviceState?.optBoolean("use_regex_nr_state", defaultServiceState.useRegexNrState) ?: defaultServiceState.useRegexNrState
                    )
                )
            )
        }
    }

    class PartsMapper(serviceLocator: ServiceLocator) {
        val taskConfigMapper = TaskConfigMapper(CrossTaskDelayConfigJsonMapper(), serviceLocator.crashReporter())

        val taskItemMapper = TaskItemMapper(serviceLocator)
    }

    class TaskConfigMapper(
        val crossTaskDelayMapper: CrossTaskDelayConfigJsonMapper,
        val crashReporter: CrashReporter
    ) {
        /** No task_config object means no cross-task delays. */
        @Throws(JSONException::class)
        fun fromJson(json: JSONObject?): TaskConfig {
            val delays = json?.optJSONArray("cross_task_delays") ?: return TaskConfig()
            return TaskConfig((0 until delays.length()).map { crossTaskDelayMapper.fromJson(delays.getJSONObject(it)) })
        }
    }

    class TaskItemMapper(val serviceLocator: ServiceLocator) {

        /** name, data_endpoint, schedule, jobs and both trigger lists are required. */
        @Throws(JSONException::class)
        fun fromJson(json: JSONObject): TaskItemConfig {
            val schedule = json.getJSONObject("schedule")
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
            put("jobs", JSONArray(task.jobs))
            put("execution_triggers", JSONArray(task.executionTriggers))
            put("interruption_triggers", JSONArray(task.interruptionTriggers))
            put("is_network_intensive", task.isNetworkIntensive)
            put("use_cross_task_delay", task.useCrossTaskDelay)
            put("reschedule_on_fail_from_this_task_onwards", task.rescheduleOnFailFromThisTaskOnwards)
            put("data_usage_limits", SdkUtils.configToJson(task.dataUsageLimits))
            put("excluded_from_sdk_data_usage_limits", task.excludedFromSdkDataUsageLimits)
            put("cross_task_delay_groups", JSONArray(task.crossTaskDelayGroups))
            put("priority", task.priority)
        }

        private fun JSONArray.toStrings() = (0 until length()).map { getString(it) }
    }
}
