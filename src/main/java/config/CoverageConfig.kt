package config

/**
 * Map zoom levels of the coverage tab: the coverage layer's default, minimum and maximum zoom,
 * whether 5G is shown, and the zoom range of the network-rank layer.
 */
data class CoverageConfig(
    @JvmField val coverageDefaultZoom: Int,
    @JvmField val coverageMinZoom: Int,
    @JvmField val coverageMaxZoom: Int,
    @JvmField val fiveGEnabled: Boolean,
    @JvmField val networkRankMinZoom: Int,
    @JvmField val networkRankMaxZoom: Int
)
