/*
 * Two lookup tables indexed by TriggerType ordinal. Each maps LOCATION_HAS_IMPROVED_TRIGGER to 1
 * and every other constant to 0, so a switch over TriggerType can be run on them.
 */
package app.network;

import app.trigger.TriggerType;

/**
 * Switch tables over {@link TriggerType} constants.
 */
public final class TriggerSwitchMappings {
    public static final int[] $EnumSwitchMapping$0 = new int[TriggerType.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        TriggerType locationHasImproved = TriggerType.LOCATION_HAS_IMPROVED_TRIGGER;
        $EnumSwitchMapping$0[locationHasImproved.ordinal()] = 1;
        // Sized from values() when the class loads, so every constant gets a slot.
        $EnumSwitchMapping$1 = new int[TriggerType.values().length];
        $EnumSwitchMapping$1[locationHasImproved.ordinal()] = 1;
    }
}
