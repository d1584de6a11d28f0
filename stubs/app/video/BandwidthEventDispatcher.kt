// Stand-in for ExoPlayer's bandwidth-meter event dispatcher (renamed app.video.BandwidthEventDispatcher;
// ExoPlayer is in no served package): keeps the meter's listeners, each with the handler it is called
// on, and posts each bandwidth sample to them (BandwidthSampleNotifier delivers it).
package app.video

import android.os.Handler
import app.bandwidth.BandwidthMeasurer
import java.util.concurrent.CopyOnWriteArrayList

class BandwidthEventDispatcher {

    /** A listener and the handler it is called on. */
    class ListenerEntry(@JvmField val handler: Handler, @JvmField val listener: BandwidthMeasurer.SampleListener)

    private val entries = CopyOnWriteArrayList<ListenerEntry>()

    fun addListener(handler: Handler, listener: BandwidthMeasurer.SampleListener) {
        entries.add(ListenerEntry(handler, listener))
    }

    /** Posts a sample of [elapsedMs] ms, [bytesTransferred] bytes and the estimate [bitrateEstimate] to every listener. */
    fun bandwidthSample(elapsedMs: Int, bytesTransferred: Long, bitrateEstimate: Long) {
        for (entry in entries) {
            entry.handler.post(BandwidthSampleNotifier(entry, elapsedMs, bytesTransferred, bitrateEstimate))
        }
    }
}
