package app.usage

/**
 * The data a task used on one network, as [app.service.TaskStatsRepository] records it: when ([timestamp],
 * epoch millis), on which network ([networkType], [networkConnectionType], [networkGeneration]),
 * the bytes sent and received in the foreground and the background (in total, downloaded and
 * uploaded), and whether the app was in the foreground ([isForeground] above 0) while it ran.
 */
data class TaskDataUsage(
    val taskName: String,
    val networkType: Int,
    val networkConnectionType: Int,
    val networkGeneration: Int,
    val timestamp: Long,
    val foregroundDataUsage: Long,
    val backgroundDataUsage: Long,
    val foregroundDownloadDataUsage: Long,
    val backgroundDownloadDataUsage: Long,
    val foregroundUploadDataUsage: Long,
    val backgroundUploadDataUsage: Long,
    val isForeground: Int,
)
