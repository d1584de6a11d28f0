// Stand-in for the embedded framework SDK's ExoPlayer tuning (the SDK is not to be had): the adaptive
// track selection's settings, the bandwidth meter to use ([bandwidthOverride] 1: the library's meter;
// 2: the library's meter with the per-connection estimates; 3: the SDK's meter; else the library's
// defaults), its sample window weight and initial estimates in bits per second. A value left at the
// not-performed code is not set.
package com.raltatia.sdk.framework

class TTQoSExoplayerConfig(
    val minDurationForQualityIncreaseMs: Int = UNSET,
    val maxDurationForQualityDecreaseMs: Int = UNSET,
    val minDurationToRetainAfterDiscardMs: Int = UNSET,
    val bandwidthFraction: Float = UNSET.toFloat(),
    val bandwidthOverride: Int = UNSET,
    val slidingWindowMaxWeight: Int = UNSET,
    val initialBitrateEstimate: Long = UNSET.toLong(),
    val initialBitrateEstimateWifi: Long = UNSET.toLong(),
    val initialBitrateEstimate2G: Long = UNSET.toLong(),
    val initialBitrateEstimate3G: Long = UNSET.toLong(),
    val initialBitrateEstimateLte: Long = UNSET.toLong(),
    val initialBitrateEstimate5G: Long = UNSET.toLong(),
    val initialBitrateEstimate5GNsa: Long = UNSET.toLong(),
    val initialBitrateEstimate5GSa: Long = UNSET.toLong(),
    val initialBitrateEstimate5GMmWave: Long = UNSET.toLong()
) {
    private companion object {
        val UNSET = T_StaticDefaultValues.getDefaultTestNotPerformedCode()
    }
}
