package app.speedtest

/**
 * The kinds of job a task can run. A task's config lists its jobs by these names, results carry
 * the name as their job type, and JobFactory.createJob builds a job by the constant's ORDINAL, so
 * the declaration order is fixed: new kinds go at the end.
 */
enum class JobType {
    CONFIG_UPDATE,
    CORE,
    DEVICE_STATE,
    DOWNLOAD_SPEED,
    UPLOAD_SPEED,
    LATENCY,
    SEND_RESULTS,
    SEND_DAILY_RESULTS,
    SEND_TASK_RESULTS,
    START_LOCATION,
    STOP_LOCATION,
    REQUEST_LOCATION,
    SERVICE_STATE,
    THROUGHPUT_DOWNLOAD,
    THROUGHPUT_UPLOAD,
    THROUGHPUT_SERVER_RESPONSE,
    THROUGHPUT_ICMP,
    VIDEO,
    NEW_VIDEO,
    CONNECTIVITY,
    DEVICE_INSTALLATION,
    TRACEROUTE,
    PUBLIC_IP,
    CONNECTION_INFO,
    DATA_USAGE,
    SCHEDULER_INFO,
    APP_STATUS,
    WIFI_SCAN;

    companion object {
        /** The kind with exactly this name, or null for an unknown name. */
        @JvmStatic
        fun fromName(name: String): JobType? = values().firstOrNull { it.name == name }
    }
}
