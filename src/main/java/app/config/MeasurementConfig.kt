package app.config

/** The measurement settings of the SDK config. */
data class MeasurementConfig(
    val network: Network,
    val settings: Settings,
    val cellConfig: CellConfig
) {
    /** [ip] is the URL that tells the device's public IP; [proxyApn] marks a mobile data proxy. */
    data class Network(val ip: String, val proxyApn: Boolean)

    /** [nrStateRegex] reads the 5G NR state out of the service state. */
    data class Settings(val nrStateRegex: String)

    companion object {
        fun defaultConfig() = MeasurementConfig(
            Network("", false), Settings(""), CellConfig(0, CellConfig.ServiceStateConfig(false, false))
        )
    }
}
