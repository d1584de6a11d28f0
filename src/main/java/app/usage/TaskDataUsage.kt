package app.usage

/** The data a task used, as [app.service.EventLog] records it; its fields come with its users. */
class TaskDataUsage
