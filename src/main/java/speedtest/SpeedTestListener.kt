package speedtest

/** Told how a throughput upload ([SpeedTestRunner]) goes. */
interface SpeedTestListener {
    fun onStart(result: ThroughputUploadTestResult)

    fun onComplete(result: ThroughputUploadTestResult)

    fun onError(result: ThroughputUploadTestResult)
}
