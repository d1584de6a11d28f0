package config

import app.config.TaskItemConfig

object TaskDefaults {
    /** The task list of a config that has none. */
    val emptyTasks: List<TaskItemConfig> = emptyList()
}
