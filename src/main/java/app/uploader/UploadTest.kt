package app.uploader

import app.json.EventRecorder
import app.monitor.SpeedTestSettings
import app.throughput.ConnectionMonitor
import app.throughput.TrafficMonitor
import app.throughput.UploadTestBase
import app.uploadprovider.ServerSelectorDependencies

/**
 * The upload form of the CDN speed test: each thread posts [payloadSize]-byte bodies to the
 * server, one after another, written [chunkSize] bytes at a time, until the test ends.
 */
class UploadTest(
    testDuration: Int,
    threadCount: Int,
    speedTestConfig: SpeedTestSettings,
    serverSelectorDependencies: ServerSelectorDependencies,
    eventRecorder: EventRecorder,
    connectionMonitor: ConnectionMonitor?,
    trafficMonitor: TrafficMonitor?,
    payloadSize: Int,
    chunkSize: Int,
    samplingInterval: Int,
    maxSamples: Int,
    baseListener: UploadTestBase.Listener
) : UploadTestBase(
    testDuration, threadCount, speedTestConfig, serverSelectorDependencies, eventRecorder, connectionMonitor,
    trafficMonitor, payloadSize, chunkSize, samplingInterval, maxSamples, baseListener
) {
    /** Told once when the upload ends. */
    interface Listener : CompletionListener
}
