package app.network;

import app.trigger.NetworkEvent;
import app.trigger.TriggerDataSource;
import app.trigger.TriggerType;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Trigger source for Wi-Fi scans.
 */
public final class WifiScanDataSource extends TriggerDataSource {

    /**
     * Trigger source that reports the WIFI_SCAN trigger type and nothing else.
     */
    public final TriggerType sourceType = TriggerType.WIFI_SCAN_TRIGGER;
    /**
     * Built once per instance and read-only, so getReasons returns the same list on every
     * call.
     */
    public final List<NetworkEvent> events = CollectionsKt.listOf(NetworkEvent.WIFI_SCAN);

    @Override
    public final TriggerType getTrigger() {
        return sourceType;
    }

    @Override
    public final List<NetworkEvent> getReasons() {
        return events;
    }
}
