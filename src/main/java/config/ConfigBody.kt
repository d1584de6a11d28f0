/*
 * Holds a config's task settings, its task list and a call-state flag.
 */
package config

import app.config.TaskConfig
import app.config.TaskItemConfig

data class ConfigBody(
    val taskConfig: TaskConfig,
    val tasks: List<TaskItemConfig>,
    val useTelephonyCallState: Boolean
)
