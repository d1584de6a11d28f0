package speedtest

/** Told how a throughput download goes. */
interface ThroughputListener {
    fun onProgress(result: ThroughputDownloadTestResult)

    fun onSuccess(result: ThroughputDownloadTestResult)

    fun onError(result: ThroughputDownloadTestResult)
}
