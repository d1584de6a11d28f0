package app.measure

/**
 * When a continuous upload has found its rate: after [minDurationMs], once the rates of the last
 * [windowSamples] samples lie within [tolerance] (a share) of their mean.
 */
class ContinuousRateConfig(
    val minDurationMs: Long = 2_000L,
    val windowSamples: Int = 10,
    val tolerance: Double = 0.1
)
