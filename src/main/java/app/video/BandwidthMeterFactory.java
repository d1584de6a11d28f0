/*
 * Each create call builds a new meter and registers a new listener with the shared
 * NetworkTypeObserver, so type changes reach every meter made. Ethernet takes the Wi-Fi setting,
 * and the two 5G modes fall back to the general 5G setting when their own is 0 or less.
 */
package app.video;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.bandwidth.BandwidthMeasurer;
import app.config.AdaptiveConfig;
import app.util.CommonUtils2;

/**
 * Builds the video player's bandwidth meter from the adaptive settings: its initial estimate for
 * each connection type (the type's own setting, else the overall one, when set above 0) and its
 * sample window weight. The meter starts again from the type's estimate each time the connection
 * type changes.
 */
public final class BandwidthMeterFactory {

    private static final int DEFAULT_SLIDING_WINDOW_MAX_WEIGHT = 2000;

    private final AdaptiveConfig configuration;
    private final NetworkTypeObserver networkTypeObserver;

    public BandwidthMeterFactory(Context context, AdaptiveConfig configuration, CommonUtils2 device,
                                NetworkTypeObserver networkTypeObserver) {
        this.configuration = configuration;
        this.networkTypeObserver = networkTypeObserver;
    }

    public BandwidthMeasurer create() {
        final Map<Integer, Long> estimates = new HashMap<>();
        // put leaves out any type whose estimate is 0 or less, so with initialBitrateEstimate2g at
        // 0 the map holds no 2G entry at all.
        put(estimates, NetworkTypeObserver.NETWORK_TYPE_UNKNOWN, configuration.initialBitrateEstimate);
        put(estimates, NetworkTypeObserver.NETWORK_TYPE_WIFI, configuration.initialBitrateEstimateWifi);
        put(estimates, NetworkTypeObserver.NETWORK_TYPE_ETHERNET, configuration.initialBitrateEstimateWifi);
        put(estimates, NetworkTypeObserver.NETWORK_TYPE_2G, configuration.initialBitrateEstimate2g);
        put(estimates, NetworkTypeObserver.NETWORK_TYPE_3G, configuration.initialBitrateEstimate3g);
        put(estimates, NetworkTypeObserver.NETWORK_TYPE_4G, configuration.initialBitrateEstimateLte);
        put(estimates, NetworkTypeObserver.NETWORK_TYPE_5G_SA,
                configuration.initialBitrateEstimate5gSa > 0 ? configuration.initialBitrateEstimate5gSa : configuration.initialBitrateEstimate5g);
        put(estimates, NetworkTypeObserver.NETWORK_TYPE_5G_NSA,
                configuration.initialBitrateEstimate5gNsa > 0 ? configuration.initialBitrateEstimate5gNsa : configuration.initialBitrateEstimate5g);
        // A window weight of 0 or less uses 2000.
        final int maxWeight = configuration.slidingWindowMaxWeight > 0
                ? configuration.slidingWindowMaxWeight : DEFAULT_SLIDING_WINDOW_MAX_WEIGHT;
        // The overall initial estimate goes in on its own as well as under the unknown type.
        final TransferBandwidthMeter meter = new TransferBandwidthMeter(estimates,
                configuration.initialBitrateEstimate, maxWeight, z3.c_2.DEFAULT, true);
        // The meter keeps the listener that feeds it. Once registered, type changes go to
        // NetworkTypeChangeListener, which can reset the meter's estimate and sample window.
        final NetworkTypeChangeListener listener = new NetworkTypeChangeListener(meter);
        meter.networkTypeListener = listener;
        networkTypeObserver.register(listener);
        return meter;
    }

    private static void put(Map<Integer, Long> estimates, int networkType, long estimate) {
        if (estimate > 0) {
            estimates.put(networkType, estimate);
        }
    }
}
