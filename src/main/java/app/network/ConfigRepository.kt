/*
 * Holds the current AppConfig in memory and persists it as wrapped JSON under one key of the
 * key-value store. Construction runs load(), which parses the stored JSON through the service
 * locator's parser. When that JSON is missing or fails to parse, load() falls back to an empty
 * placeholder. applyJson serialises an incoming config, stores the text and swaps the in-memory
 * copy. Task lookups and hasConfig read only that copy, while the enable flag and the timestamps
 * go straight to the store.
 */
package app.network

import config.AppConfig
import config.ConfigBody
import config.ConfigMapResult
import app.config.MeasurementConfig
import app.config.TaskConfig
import config.TaskDefaults
import app.config.TaskItemConfig
import app.buildinfo.BuildConfig
import app.core.ServiceLocator
import app.storage.KeyValueRepository
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.service.SettingsStore

class ConfigRepository(private val serviceLocator: ServiceLocator) : SettingsStore {

    /**
     * Placeholder until load() runs. The empty timestamp and -1 id keep hasConfig false.
     */
    private var config = AppConfig(
        "", -1, -1, "",
        "", MeasurementConfig.defaultConfig(), ConfigBody(TaskConfig(), TaskDefaults.emptyTasks, useTelephonyCallState = true)
    )

    override fun getInfo(): MeasurementConfig =
        config.measurementConfig

    /**
     * True only when all three hold: the timestamp is non-empty, the id is not -1, and the task
     * list differs (by equals) from TaskDefaults.emptyTasks.
     */
    override fun hasConfig(): Boolean =
        config.lastModifiedAt.isNotEmpty() && config.configId != -1 && config.body.tasks != TaskDefaults.emptyTasks

    /**
     * The first task named "manual", or null when there is none.
     */
    val manualTask: TaskItemConfig?
        get() = config.body.tasks.find { it.name == "manual" }

    override fun getConfigBody(): ConfigBody =
        config.body

    override fun getAppConfig(): AppConfig =
        config

    /**
     * Defaults to true when the key has never been written.
     */
    override fun isSdkEnabled(): Boolean =
        getPreferences().getBoolean("sdk_enabled", true)

    /**
     * Follows the config hash, not the "sdk_enabled" flag; that flag is read by isSdkEnabled.
     */
    override fun hasConfigHash(): Boolean =
        config.configHash.isNotEmpty()

    init {
        load()
        // Runs after load() and writes the stored flag, or true when absent, back to the store, so
        // the key holds a value after construction.
        setEnabled(getPreferences().getBoolean("sdk_enabled", true))
        isSdkEnabled()
    }

    override fun load() {
        // Reads the text that applyJson writes under the same key.
        val configJson = getPreferences().getString("sdk_config_json-back", null)
        if (configJson != null) {
            when (val configMapResponse = serviceLocator.configParser()
                .mapConfig(configJson)) {
                is ConfigMapResult.Success -> {
                    // A successful parse replaces the config and returns early, skipping the
                    // placeholder below.
                    config = configMapResponse.config
                    return
                }
                is ConfigMapResult.Failure -> {
                    val exception = configMapResponse.exception
                    serviceLocator.crashReporter()
                        .report(exception, "ConfigRepositoryImpl: initialiseConfig()")

                    // Clearing the stored text stops the next load from parsing the same bad JSON
                    // again. reset() then sets the "back" timestamp to -1 before falling through
                    // to the placeholder.
                    getPreferences().put("sdk_config_json-back", null)
                    reset()
                }
            }
        }

        // Reached when no JSON is stored or parsing failed.
        config = AppConfig(
            "",
            -1,
            -1,
            "",
            "",
            MeasurementConfig.defaultConfig(),
            ConfigBody(TaskConfig(), TaskDefaults.emptyTasks, useTelephonyCallState = true)
        )
    }

    override fun applyJson(configMapResponse: ConfigMapResult.Success) {
        val newConfig = configMapResponse.config

        val configParser = serviceLocator.configParser()
        // The measurement config's JSON becomes the inner "config" object, and the task config,
        // tasks and call-state flag are added to it.
        val json = configParser.configJsonMapper.toJson(newConfig.measurementConfig)
        val configPartsMapper = configParser.configPartsMapper
        val configBody = newConfig.body

        val taskConfigMapper = configPartsMapper.taskConfigMapper
        // Any exception while mapping the delays is reported, and "task_config" is then stored as
        // an empty object; the config is still applied.
        val taskConfigJson = try {
            val delays = configBody.taskConfig.crossTaskDelays.map { taskConfigMapper.crossTaskDelayMapper.toJson(it) }
            val delaysArray = JSONArray()
            for (delay in delays) {
                delaysArray.put(delay)
            }
            JSONObject().put("cross_task_delays", delaysArray)
        } catch (e: Exception) {
            taskConfigMapper.crashReporter.reportException(e)
            JSONObject()
        }
        json.put("task_config", taskConfigJson)

        val taskItemMapper = configPartsMapper.taskItemMapper
        // Only JSONException is caught here. Any other exception propagates, and then nothing is
        // stored and the in-memory config is unchanged.
        val tasksJson = try {
            val tasksArray = JSONArray()
            for (task in configBody.tasks) {
                tasksArray.put(taskItemMapper.toJson(task))
            }
            tasksArray
        } catch (e: JSONException) {
            taskItemMapper.serviceLocator.crashReporter().reportException(e)
            JSONArray()
        }
        json.put("tasks", tasksJson)
        json.put("use_telephony_call_state", configBody.useTelephonyCallState)

        val body = JSONObject()
        body.put("lastModifiedAt", newConfig.lastModifiedAt)
        body.put("metaId", newConfig.metaId)
        body.put("config_id", newConfig.configId)
        body.put("config_hash", newConfig.configHash)
        body.put("cohort_id", newConfig.cohortId)
        body.put("config", json)

        val serverBody = JSONObject()
        // Resulting shape: {"content": {lastModifiedAt, metaId, config_id, config_hash, cohort_id,
        // "config": {...}}}.
        serverBody.put("content", body)

        val finalBodyJson = serverBody.toString()
        if (finalBodyJson.isNotEmpty()) {
            // The in-memory config is replaced only together with the stored text, so both move in
            // one step.
            this.config = newConfig
            getPreferences().put("sdk_config_json-back", finalBodyJson)
        }
    }

    override fun setEnabled(isEnabled: Boolean) = getPreferences().putBoolean("sdk_enabled", isEnabled)

    override fun contains(taskName: String): Boolean = config.body.tasks.any { it.name == taskName }

    /**
     * Returns a copy whose measurement config comes from the task with a matching name, or from
     * the top level when no task matches. All other fields are kept. For example, "manual" with
     * its own config yields that config.
     */
    override fun getConfig(taskName: String?): AppConfig {
        val taskMeasurementConfig =
            config.body.tasks.find { it.name == taskName }?.measurementConfig
                ?: config.measurementConfig
        return config.copy(measurementConfig = taskMeasurementConfig)
    }

    /**
     * Returns -1 for a type never recorded.
     */
    override fun getTimestamp(type: String): Long = getPreferences().getLong(type, -1)

    override fun putTimestamp(type: String, timestamp: Long) = getPreferences().putLong(type, timestamp)
    /**
     * Writes -1, the same value getTimestamp returns for a key never recorded.
     */
    override fun reset() = putTimestamp("back", -1)

    fun getPreferences(): KeyValueRepository = serviceLocator.keyValueRepository()

    override fun save() {
        // Writes only the SDK version code; the config itself is persisted by applyJson.
        getPreferences().put("sdk_version", BuildConfig.SDK_VERSION_CODE)
    }
}
