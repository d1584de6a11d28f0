package app.json

import event.Event

/**
 * Records the events of one job run (START, connection and network changes, FINISH, ...) and
 * writes them as the JSON text that job results carry as their events. A job calls [reset] when a
 * run starts; event times are the run-relative offsets the job gives.
 */
class EventRecorder {

    private val events = ArrayList<Event>()

    @Synchronized
    fun reset() {
        events.clear()
    }

    @Synchronized
    fun record(event: Event) {
        events.add(event)
    }

    /** Records an ERROR event telling of [error], at [timeMs] into the run. */
    fun recordError(error: Throwable, timeMs: Long) {
        record(Event("ERROR", arrayOf(Event.EventParam(error.toString(), "MESSAGE")), timeMs))
    }

    /** The events recorded so far as a JSON array, oldest first. */
    @Synchronized
    fun toJson(): String = Event.toJsonArray(events).toString()
}
