package app.startup

/** What starts the SDK's tasks, as the active-task checker holds it; nothing is called on it. */
interface TaskManager
