package app.config

/**
 * The servers of the throughput tests: the download test picks one of [downloadConfigs] at random,
 * the upload test one of [testSettings].
 */
data class ThroughputTestConfig(
    val downloadConfigs: ArrayList<DownloadConfig>,
    val testSettings: ArrayList<TestSettings>
)
