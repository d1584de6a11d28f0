package app.tasks

/** Decides whether the dispatcher's tasks may run now; the dispatcher only holds it so far. */
interface ExecutionChecker
