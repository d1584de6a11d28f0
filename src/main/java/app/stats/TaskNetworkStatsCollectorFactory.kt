package app.stats

/** Makes the collectors of a running task's network statistics; tasks only hold it so far. */
class TaskNetworkStatsCollectorFactory
