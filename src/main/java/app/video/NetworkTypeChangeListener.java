/*
 * On a network type change, this may record the new type in the meter and, for a concrete type,
 * restart the meter's bandwidth estimation. It seeds an estimate for the new type, reports the
 * sample gathered so far through the meter's event dispatcher, then clears the counters and the
 * sample window. It reads and writes the meter's fields directly, under the meter's lock.
 */
package app.video;

import app.stats.SampleWindow;

/**
 * Receives network type changes and resets the bitrate estimate of the
 * {@link TransferBandwidthMeter} accordingly.
 */
public final class NetworkTypeChangeListener implements NetworkTypeObserver.StateListener {

    public final TransferBandwidthMeter meter;

    public NetworkTypeChangeListener(final TransferBandwidthMeter meter) {
        this.meter = meter;
    }

    @Override
    public final void onStateChanged(final int connectionType) {
        // Locks the meter so the type, estimate and sample counters change together.
        synchronized (meter) {
          final int previousType = meter.networkType;
          // A new type is taken the first time a known one arrives, or on every real change when
          // the meter resets on type changes; the same type again does nothing.
          if ((previousType == NetworkTypeObserver.NETWORK_TYPE_UNKNOWN
              || meter.resetOnNetworkTypeChange)
              && previousType != connectionType) {
              meter.networkType = connectionType;
              // The unknown, offline and other types leave the current estimate untouched.
              if (connectionType != NetworkTypeObserver.NETWORK_TYPE_OFFLINE
                  && connectionType != NetworkTypeObserver.NETWORK_TYPE_UNKNOWN
                  && connectionType != NetworkTypeObserver.NETWORK_TYPE_OTHER) {
                  meter.bitrateEstimate = meter.initialBitrateEstimate(connectionType);

                  final long now = meter.clock.elapsedRealtime();
                  int elapsedMs;
                  // With no stream open, the time since sampleStartTime held no transfer, so zero
                  // is reported instead.
                  if (meter.streamCount > 0) {
                      elapsedMs = (int) (now - meter.sampleStartTime);
                  } else {
                      elapsedMs = 0;
                  }
                  long bytesRead = meter.sampleBytesTransferred;
                  long bitrateEstimate = meter.bitrateEstimate;

                  // Report only when something changed since the last report.
                  if (elapsedMs != 0
                      || bytesRead != 0
                      || bitrateEstimate != meter.lastReportedBitrateEstimate) {
                      meter.lastReportedBitrateEstimate = bitrateEstimate;
                      meter.eventDispatcher.bandwidthSample(elapsedMs,
                                        bytesRead,
                                        bitrateEstimate);
                  }

                  // Starts a new sample at now and drops all history, so later estimates rest only
                  // on traffic over the new type.
                  meter.sampleStartTime = now;
                  meter.sampleBytesTransferred = 0L;
                  meter.totalBytesTransferred = 0L;
                  meter.totalElapsedTime = 0L;
                  final SampleWindow samples = meter.samples;
                  samples.samples.clear();
                  samples.currentSortOrder = -1;
                  samples.nextSampleIndex = 0;
                  samples.totalWeight = 0;
              }
          }
        }
    }

}
