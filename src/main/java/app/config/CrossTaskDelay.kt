package app.config

/** The least time between two runs of tasks in the group [groupName]. */
data class CrossTaskDelay(val groupName: String, val delayInMillis: Long)
