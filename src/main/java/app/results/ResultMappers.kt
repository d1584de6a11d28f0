package app.results

import app.mappers.ConnectionInfoMapper
import app.util.LatencyConverter

/**
 * One mapper per result type. The mode arguments pick a variant of a shared mapper class, so the
 * same class can appear with different modes.
 */
class ResultMappers {
    val coreResultMapper = CoreResultMapper(CoreResultItemMapper(mode = 0))
    val dailyResultMapper = TypedResultMapper(mode = 0)
    val udpProgressResultMapper = ConnectionCallback(mode = 1)
    val latencyResultMapper = TaskType(LatencyConverter())
    val downloadResultMapper = ConnectionCallback(mode = 0)
    val uploadResultMapper = UploadResultMapper()
    val videoResultMapper = VideoResultMapper()
    val publicIpResultMapper = PublicIpResultMapper()
    /**
     * Mode 0 maps reflection results.
     */
    val reflectionResultMapper = ConnectionResultMapper(0)
    val tracerouteProgressResultMapper = TracerouteProgressResultMapper()
    val throughputDownloadJobResultMapper = CoreResultItemMapper(mode = 1)
    val throughputUploadJobResultMapper = TypedResultMapper(mode = 1)
    val throughputServerResponseJobResultMapper = ThroughputServerResponseResultMapper()
    val schedulerInfoResultMapper = SchedulerInfoResultMapper()
    val flushConnectionInfoJobResultMapper = ExecutionChecker(ConnectionInfoMapper())
    val icmpJobResultMapper = LongRunningPipeline()
    /**
     * Mode 1 maps Wi-Fi scan results, wrapped here rather than used directly.
     */
    val wifiScanResultMapper = WifiScanResultMapper(ConnectionResultMapper(1))
}
