package app.video;

import app.stats.SampleWindow;

/**
 * Receives network type changes and resets the bitrate estimate of the
 * {@link TransferBandwidthMeter} accordingly.
 */
public final class PlayerStateChangeListener implements CellularConnectedTriggerType.StateListener {

    public final TransferBandwidthMeter mapper;

    public PlayerStateChangeListener(final TransferBandwidthMeter mapper) {
        this.mapper = mapper;
    }

    @Override
    public final void onStateChanged(final int connectionType) {
        final TransferBandwidthMeter mapper = this.mapper;

        // Locks the mapper so the type, estimate and sample counters change together.
        synchronized (mapper) {
          final int previousType = mapper.networkType;
          // Acts only on a real change, and once a type is known, only when
          // resetOnNetworkTypeChange is set.
          if ((previousType == 0
              || mapper.resetOnNetworkTypeChange)
              && previousType != connectionType) {
              mapper.networkType = connectionType;
              // Types 0, 1 and 8 leave the current estimate untouched.
              if (connectionType != 1
                  && connectionType != 0
                  && connectionType != 8) {
                  mapper.bitrateEstimate = mapper.initialBitrateEstimate(connectionType);

                  final long v1000 = mapper.clock.elapsedRealtime();
                  int pollingCount;
                  if (mapper.streamCount > 0) {
                      // Milliseconds since the sample started, counted only while a stream is
                      // open; the int cast wraps after about 24.8 days.
                      pollingCount = (int) (v1000 - mapper.sampleStartTime);
                  } else {
                      pollingCount = 0;
                  }
                  long bytesRead = mapper.sampleBytesTransferred;
                  long beatSide = mapper.bitrateEstimate;

                  // Report only when something changed since the last report.
                  if (pollingCount != 0
                      || bytesRead != 0
                      || beatSide   != mapper.lastReportedBitrateEstimate) {
                      mapper.lastReportedBitrateEstimate = beatSide;
                      mapper.eventDispatcher.bandwidthSample(pollingCount,
                                        bytesRead,
                                        beatSide);
                  }

                  // Starts a new sample at now and clears totals and the sample window, so
                  // estimates after the switch use no earlier samples.
                  mapper.sampleStartTime = v1000;
                  mapper.sampleBytesTransferred = 0L;
                  mapper.totalBytesTransferred = 0L;
                  mapper.totalElapsedTime = 0L;
                  final SampleWindow samples = mapper.samples;
                  samples.samples.clear();
                  samples.currentSortOrder = -1;
                  samples.nextSampleIndex = 0;
                  samples.totalWeight = 0;
              }
          }
        }
    }

}
