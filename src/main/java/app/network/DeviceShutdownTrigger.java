package app.network;

import app.trigger.TriggerSource;
import app.trigger.TriggerSourceType;
import app.trigger.TriggerType;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class DeviceShutdownTrigger extends TriggerSource {

    /**
     * Trigger source that reports the DEVICE_SHUTDOWN trigger type and nothing else.
     */
    public final TriggerSourceType sourceType = TriggerSourceType.DEVICE_SHUTDOWN_TRIGGER;
    /**
     * Built once per instance and read-only, so getTriggerTypes returns the same list on every
     * call.
     */
    public final List<TriggerType> triggerTypes = CollectionsKt.listOf(TriggerType.DEVICE_SHUTDOWN);

    @Override
    public final TriggerSourceType getSourceType() {
        return sourceType;
    }

    @Override
    public final List<TriggerType> getTriggerTypes() {
        return triggerTypes;
    }
}
