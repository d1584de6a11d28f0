/*
 * Creates one instance of each result mapper eagerly when ResultMappers is constructed and exposes
 * them as read-only properties.
 */
package app.results

class ResultMappers {
    val coreResultMapper = CoreResultMapper(ReportJsonCodec(kind = ReportJsonCodec.KIND_DEVICE_REPORT))
    val dailyResultMapper = TypedResultMapper(type = 0)
    val udpProgressResultMapper = UdpProgressResultMapper()
    val latencyResultMapper = LatencyResultMapper()
    val downloadResultMapper = DownloadSpeedResultMapper()
    val uploadResultMapper = UploadResultMapper()
    val videoResultMapper = VideoResultMapper()
    val publicIpResultMapper = PublicIpResultMapper()
    /**
     * Mode 0 selects the reflection layout of ReflectionOrWifiScanResultMapper.
     */
    val reflectionResultMapper = ReflectionOrWifiScanResultMapper(0)
    val tracerouteProgressResultMapper = TracerouteProgressResultMapper()
    val throughputDownloadJobResultMapper = ReportJsonCodec(kind = 1)
    val throughputUploadJobResultMapper = TypedResultMapper(type = 1)
    val throughputServerResponseJobResultMapper = ThroughputServerResponseResultMapper()
    val schedulerInfoResultMapper = SchedulerInfoResultMapper()
    val flushConnectionInfoJobResultMapper = FlushConnectionInfoResultMapper()
    val icmpJobResultMapper = IcmpJobResultMapper()
    /**
     * Wraps a separate ReflectionOrWifiScanResultMapper in mode 1, its Wi-Fi scan layout, rather
     * than sharing the mode-0 instance above.
     */
    val wifiScanResultMapper = WifiScanResultMapper(ReflectionOrWifiScanResultMapper(1))
}
