package app.trigger

import trigger.TriggerSource

class TriggerRegistry {

    /**
     * Keyed by trigger type, so the registry holds at most one trigger per type.
     */
    private val triggerMap: MutableMap<NetworkEvent?, TriggerSource> =
        mutableMapOf()

    fun addTrigger(trigger: TriggerSource) =
        synchronized(triggerMap) {
            // A second trigger with the same type replaces the first.
            triggerMap[trigger.getSource()] = trigger
        }

    fun hasTrigger(trigger: TriggerSource) = synchronized(triggerMap) {
        // Compares by type, not identity. A different instance with the same type counts as
        // present.
        triggerMap[trigger.getSource()] != null
    }

    fun getTriggers() = synchronized(triggerMap) {
        // Copied under the lock, so callers can iterate without holding it.
        triggerMap.values.toList()
    }

    fun removeTrigger(trigger: TriggerSource) {
        synchronized(triggerMap) {
            // Removes whatever trigger holds this type, even if it is another instance.
            triggerMap.remove(trigger.getSource())
        }
    }
}
