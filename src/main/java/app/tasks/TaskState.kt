package app.tasks

/** Where a task is in its life: ready to be scheduled, waiting for its triggers, or running. */
enum class TaskState {
    READY,
    WAITING_FOR_TRIGGERS,
    STARTED
}
