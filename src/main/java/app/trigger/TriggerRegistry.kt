/*
 * Holds at most one trigger per event, and every access is synchronized on the map.
 */
package app.trigger

import trigger.Trigger

class TriggerRegistry {

    private val triggerMap: MutableMap<NetworkEvent?, Trigger> =
        mutableMapOf()

    /**
     * Adding a trigger whose event is already present replaces the earlier trigger. hasTrigger and
     * removeTrigger likewise match by event, not by trigger identity.
     */
    fun addTrigger(trigger: Trigger) =
        synchronized(triggerMap) {
            triggerMap[trigger.getEvent()] = trigger
        }

    fun hasTrigger(trigger: Trigger) = synchronized(triggerMap) {
        triggerMap[trigger.getEvent()] != null
    }

    /**
     * Returns a copied list, so callers can iterate it without holding the lock.
     */
    fun getTriggers() = synchronized(triggerMap) {
        triggerMap.values.toList()
    }

    fun removeTrigger(trigger: Trigger) {
        synchronized(triggerMap) {
            triggerMap.remove(trigger.getEvent())
        }
    }
}
