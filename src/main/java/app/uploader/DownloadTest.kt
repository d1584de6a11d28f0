package app.uploader

import app.json.EventRecorder
import app.monitor.SpeedTestSettings
import app.throughput.ConnectionMonitor
import app.throughput.TrafficMonitor
import app.throughput.UploadTestBase
import app.uploadprovider.ServerSelectorDependencies

/**
 * The download form of the CDN speed test: each thread fetches the server's file of the test's
 * payload size, one fetch after another, until the test ends.
 */
class DownloadTest(
    testDuration: Int,
    threadCount: Int,
    speedTestConfig: SpeedTestSettings,
    serverSelectorDependencies: ServerSelectorDependencies,
    eventRecorder: EventRecorder,
    connectionMonitor: ConnectionMonitor?,
    trafficMonitor: TrafficMonitor?,
    payloadSize: Int,
    samplingInterval: Int,
    maxSamples: Int,
    baseListener: UploadTestBase.Listener
) : UploadTestBase(
    testDuration, threadCount, speedTestConfig, serverSelectorDependencies, eventRecorder, connectionMonitor,
    trafficMonitor, payloadSize, BUFFER_SIZE, samplingInterval, maxSamples, baseListener
) {
    /** Told once when the download ends. */
    interface Listener : CompletionListener

    companion object {
        const val BUFFER_SIZE = 16 * 1024
    }
}
