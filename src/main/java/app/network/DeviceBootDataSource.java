package app.network;

import app.trigger.NetworkEvent;
import app.trigger.TriggerDataSource;
import app.trigger.TriggerType;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Trigger source that reports the DEVICE_BOOT trigger type and nothing else.
 */
public final class DeviceBootDataSource extends TriggerDataSource {

    public final TriggerType sourceType = TriggerType.DEVICE_BOOT_TRIGGER;
    /**
     * Built once per instance and read-only, so getReasons returns the same list on every
     * call.
     */
    public final List<NetworkEvent> events = CollectionsKt.listOf(NetworkEvent.DEVICE_BOOT);

    @Override
    public final TriggerType getTrigger() {
        return sourceType;
    }

    @Override
    public final List<NetworkEvent> getReasons() {
        return events;
    }

}
