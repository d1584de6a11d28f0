package app.pipeline

import app.schedule.TaskSchedule
import app.tasks.Task

/**
 * What a platform pipeline (alarm or job) carries for a task: its id, its name and its schedule,
 * enough to find the stored task again when the pipeline fires.
 */
data class PipelineTask(val pipelineId: Long, val task: String, val schedule: TaskSchedule) {

    constructor(task: Task) : this(task.id, task.name, task.schedule)

    /** The task's name. */
    val name: String
        get() = task
}
