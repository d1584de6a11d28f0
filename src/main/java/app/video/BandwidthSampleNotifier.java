/*
 * Packs one bandwidth sample with the listener entry that should get it, so the delivery can be
 * run later as a Runnable. Its fields are final, so the listener sees the values as they were when
 * the notifier was built.
 */
package app.video;

/** Runnable that hands a sample to the listener of a {@link BandwidthEventDispatcher.ListenerEntry}. */
public final class BandwidthSampleNotifier implements Runnable {

    public final int elapsedMs;
    public final long bytesTransferred;
    public final long bitrateEstimate;
    public final BandwidthEventDispatcher.ListenerEntry entry;

    public BandwidthSampleNotifier(final BandwidthEventDispatcher.ListenerEntry entry,
                  final int elapsedMs,
                  final long bytesTransferred,
                  final long bitrateEstimate) {
        super();
        this.entry = entry;
        this.elapsedMs = elapsedMs;
        this.bytesTransferred = bytesTransferred;
        this.bitrateEstimate = bitrateEstimate;
    }

    @Override
    public final void run() {
        // Passes the values in the order onSample takes them: elapsed millis, bytes, then bitrate.
        this.entry.listener.onSample(
           this.elapsedMs,
           this.bytesTransferred,
           this.bitrateEstimate);
    }

}
