package app.config

import org.json.JSONArray

/**
 * The measurement settings of the SDK config, with the settings each measurement job reads:
 * [videoConfig] is the headless video test's, [videoTestConfig] the platform video test's.
 */
data class MeasurementConfig(
    val network: Network,
    val settings: Settings,
    val cellConfig: CellConfig,
    val location: LocationConfig = LocationConfig(),
    val speedTestConfig: SpeedTestConfig = defaultSpeedTestConfig(),
    val throughputTestConfig: ThroughputTestConfig = ThroughputTestConfig(ArrayList(), ArrayList()),
    val serverResponseTestConfig: ServerResponseTestConfig = defaultServerResponseTestConfig(),
    val icmpTestConfig: IcmpTestConfig = defaultIcmpTestConfig(),
    val backgroundConfig: BackgroundConfig = defaultBackgroundConfig(),
    val videoConfig: VideoConfig = VideoConfig(emptyList(), 30_000L),
    val videoTestConfig: VideoTestJobConfig = defaultVideoTestJobConfig(),
    val udpTestConfigs: List<PacketTestConfig> = emptyList()
) {
    /** [ip] is the URL that tells the device's public IP; [proxyApn] marks a mobile data proxy. */
    data class Network(val ip: String, val proxyApn: Boolean, val nrMode: Int = 0)

    /**
     * How the location triggers judge a location: a new one must be [minDistance] metres from the
     * task's last one, and a location older than [maxAgeMillis] has expired.
     */
    data class LocationConfig(val minDistance: Float = 0f, val maxAgeMillis: Long = 3_600_000L)

    /** [nrStateRegex] reads the 5G NR state out of the service state. */
    data class Settings(val nrStateRegex: String)

    companion object {
        /** No server is named: the jobs that need one find none until a config lists them. */
        fun defaultConfig() = MeasurementConfig(
            Network("", false), Settings(""), CellConfig(0, CellConfig.ServiceStateConfig(false, false))
        )

        /** 10 s tests (15 s on a manual Wi-Fi run), 4 download and 2 upload threads, 10 pings. */
        fun defaultSpeedTestConfig() = SpeedTestConfig(
            10_000, 10_000, 15_000, 15_000, 4, 100_000L, 20_000, 10, 10_000, 2_000, 100L,
            10_000, 10_000, 2, 50_000L, 20_000, 0, 0, 0, 0,
            TestConfig(0, 0, 0, 0, 0, 0)
        )

        /** 20 probes of 100 bytes, 50 ms apart, 5 s timeout; no server. */
        fun defaultServerResponseTestConfig() = ServerResponseTestConfig(JSONArray(), 100, 20, 5_000L, 50, "")

        /** 5 pings of 56 bytes, 1 s apart, 10 s timeout; traceroute off; no server. */
        fun defaultIcmpTestConfig() = IcmpTestConfig(
            5, 56, 1_000, 10_000, 30_000, 3, 30, 1_000, 56, 1, 1, 1,
            "", "", "", "", emptyList(), false, true, true
        )

        /** No 5G fields, public IP or Wi-Fi identity collected; results kept 7 days; no OS traffic monitor. */
        fun defaultBackgroundConfig() = BackgroundConfig(
            false, "", false, "", 100, 0, 0, 3_600_000L, 604_800_000L, false, true, true, 0, false, 1
        )

        /** 30 s of video with a 60 s global timeout; no video listed; the player's own adaptation. */
        fun defaultVideoTestJobConfig() = VideoTestJobConfig(
            emptyList(), 30_000L, 60_000L, 15_000L, 15_000L, 10_000L, 10_000L, false, 0,
            null, null, null, null, "", null, 50_000, 50_000, 2_500, 5_000, null
        )
    }
}
