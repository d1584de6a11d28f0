// Stand-in for ExoPlayer's default bandwidth meter (renamed app.video.TransferBandwidthMeter;
// ExoPlayer is in no served package). It times the transfers the player reports: a sample runs while
// at least one transfer is open and ends, when the last one closes, with its bytes and duration; the
// estimate is the median of the recent samples' rates (weighted by the square root of their bytes)
// or, before any sample, the initial estimate of the connection type. Each sample is told to the
// listeners. NetworkTypeChangeListener resets it when the connection type changes.
package app.video

import android.os.Handler
import app.bandwidth.BandwidthMeasurer
import app.stats.SampleWindow
import kotlin.math.sqrt

class TransferBandwidthMeter(
    private val initialBitrateEstimates: Map<Int, Long>,
    private val defaultInitialBitrateEstimate: Long,
    maxWeight: Int,
    @JvmField val clock: z3.c_2,
    @JvmField val resetOnNetworkTypeChange: Boolean
) : y3.e_2 {

    @JvmField
    var networkType = 0

    @JvmField
    var bitrateEstimate = initialBitrateEstimate(0)

    @JvmField
    var streamCount = 0

    @JvmField
    var sampleStartTime = 0L

    @JvmField
    var sampleBytesTransferred = 0L

    @JvmField
    var lastReportedBitrateEstimate = 0L

    @JvmField
    var totalBytesTransferred = 0L

    @JvmField
    var totalElapsedTime = 0L

    @JvmField
    val eventDispatcher = BandwidthEventDispatcher()

    @JvmField
    val samples = SampleWindow(maxWeight)

    /** Keeps the connection-type listener that resets this meter alive as long as the meter. */
    @JvmField
    var networkTypeListener: Any? = null

    /** The estimate to start from on [networkType]. */
    fun initialBitrateEstimate(networkType: Int): Long =
        initialBitrateEstimates[networkType] ?: defaultInitialBitrateEstimate.takeIf { it > 0 } ?: FALLBACK_ESTIMATE

    @Synchronized
    override fun getBitrateEstimate(): Long = bitrateEstimate

    override fun addEventListener(handler: Handler, listener: BandwidthMeasurer.SampleListener) {
        eventDispatcher.addListener(handler, listener)
    }

    @Synchronized
    override fun onTransferStart() {
        if (streamCount == 0) sampleStartTime = clock.elapsedRealtime()
        streamCount++
    }

    @Synchronized
    override fun onBytesTransferred(bytes: Int) {
        sampleBytesTransferred += bytes
    }

    @Synchronized
    override fun onTransferEnd() {
        if (streamCount <= 0) return
        streamCount--
        if (streamCount > 0) return
        val now = clock.elapsedRealtime()
        val elapsed = (now - sampleStartTime).toInt()
        totalElapsedTime += elapsed
        totalBytesTransferred += sampleBytesTransferred
        if (elapsed > 0) {
            val bitsPerSecond = sampleBytesTransferred * 8_000f / elapsed
            samples.addSample(sqrt(sampleBytesTransferred.toDouble()).toInt().coerceAtLeast(1), bitsPerSecond)
            val median = samples.getPercentile(0.5f)
            if (!median.isNaN()) bitrateEstimate = median.toLong()
        }
        if (elapsed != 0 || sampleBytesTransferred != 0L || bitrateEstimate != lastReportedBitrateEstimate) {
            lastReportedBitrateEstimate = bitrateEstimate
            eventDispatcher.bandwidthSample(elapsed, sampleBytesTransferred, bitrateEstimate)
        }
        sampleStartTime = now
        sampleBytesTransferred = 0L
    }

    private companion object {
        const val FALLBACK_ESTIMATE = 1_000_000L
    }
}
