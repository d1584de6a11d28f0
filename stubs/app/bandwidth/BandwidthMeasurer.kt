// Stand-in for ExoPlayer's BandwidthMeter (renamed into app.bandwidth; ExoPlayer is in no served
// package): estimates the bitrate from the transfers a player reports, and tells its listeners about
// each sample (elapsed ms, bytes, estimate in bits per second).
package app.bandwidth

import android.os.Handler

interface BandwidthMeasurer {
    /** Told about each bandwidth sample. */
    interface SampleListener {
        fun onSample(elapsedMs: Int, bytesTransferred: Long, bitrateEstimate: Long)
    }

    /** The current estimate in bits per second. */
    fun getBitrateEstimate(): Long

    /** [listener] is called on [handler]'s thread. */
    fun addEventListener(handler: Handler, listener: SampleListener)

    fun onTransferStart()

    fun onBytesTransferred(bytes: Int)

    fun onTransferEnd()
}
