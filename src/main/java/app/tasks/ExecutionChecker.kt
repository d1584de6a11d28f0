package app.tasks

/** The dispatcher's runner of the tasks that it dispatches; the dispatcher only holds it. */
typealias ExecutionChecker = TaskExecutor
