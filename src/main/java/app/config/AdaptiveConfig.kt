package app.config

/**
 * How the video player adapts its quality: how long (ms) quality must hold before it rises, may hold
 * before it falls, and is kept after a discard; the share of the estimated bandwidth a quality may
 * use; the bandwidth meter's initial estimates (bits per second; overall and per network type), its
 * sample window weight and which meter to use ([bandwidthOverride]); the target, least and most offset
 * (ms) from the live edge; and whether the device's screen size is ignored when choosing the video
 * size.
 */
data class AdaptiveConfig(
    @JvmField val minDurationForQualityIncreaseMs: Int,
    @JvmField val maxDurationForQualityDecreaseMs: Int,
    @JvmField val minDurationToRetainAfterDiscardMs: Int,
    @JvmField val bandwidthFraction: Float,
    @JvmField val initialBitrateEstimate: Long,
    @JvmField val slidingWindowMaxWeight: Int,
    @JvmField val bandwidthOverride: Int,
    @JvmField val initialBitrateEstimateWifi: Long,
    @JvmField val initialBitrateEstimate2g: Long,
    @JvmField val initialBitrateEstimate3g: Long,
    @JvmField val initialBitrateEstimateLte: Long,
    @JvmField val initialBitrateEstimate5g: Long,
    @JvmField val initialBitrateEstimate5gSa: Long,
    @JvmField val initialBitrateEstimate5gNsa: Long,
    @JvmField val initialBitrateEstimate5gMmwave: Long,
    @JvmField val liveTargetOffsetMs: Long,
    @JvmField val liveMinOffsetMs: Long,
    @JvmField val liveMaxOffsetMs: Long,
    @JvmField val ignoreDeviceScreenResolution: Boolean
)
