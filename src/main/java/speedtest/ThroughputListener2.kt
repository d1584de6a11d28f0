package speedtest

/** Told how a server response (UDP probe) test goes. */
interface ThroughputListener2 {
    fun onProgress(result: ThroughputServerResponseTestResult)

    fun onResult(result: ThroughputServerResponseTestResult)
}
