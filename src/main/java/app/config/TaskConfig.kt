/*
 * Wraps the cross-task delay list, and a no-argument construction gives an empty list.
 */
package app.config

data class TaskConfig(
    val crossTaskDelays: List<CrossTaskDelay> = emptyList()
)
