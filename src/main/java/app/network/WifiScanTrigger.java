package app.network;

import app.trigger.TriggerSource;
import app.trigger.TriggerSourceType;
import app.trigger.TriggerType;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Trigger source for Wi-Fi scans.
 */
public final class WifiScanTrigger extends TriggerSource {

    /**
     * Trigger source that reports the WIFI_SCAN trigger type and nothing else.
     */
    public final TriggerSourceType sourceType = TriggerSourceType.WIFI_SCAN_TRIGGER;
    /**
     * Built once per instance and read-only, so getTriggerTypes returns the same list on every
     * call.
     */
    public final List<TriggerType> triggerTypes = CollectionsKt.listOf(TriggerType.WIFI_SCAN);

    @Override
    public final TriggerSourceType getSourceType() {
        return sourceType;
    }

    @Override
    public final List<TriggerType> getTriggerTypes() {
        return triggerTypes;
    }
}
