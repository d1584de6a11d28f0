package speedtest

/** Told how a server response (UDP probe) test goes. */
interface ServerResponseTestListener {
    fun onProgress(result: ThroughputServerResponseTestResult)

    fun onResult(result: ThroughputServerResponseTestResult)
}
