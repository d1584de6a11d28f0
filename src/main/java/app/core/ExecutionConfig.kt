package app.core

/** How the SDK runs: whether at all, and whether its commands go through JobScheduler. */
class ExecutionConfig(val usesJobScheduler: Boolean, val enabled: Boolean)
