package app.network

/** What [EventScheduler] runs once a debounced network event has settled. */
interface ScheduledEventTask {
    fun execute()
}
