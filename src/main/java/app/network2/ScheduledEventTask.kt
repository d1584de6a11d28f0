package app.network2

/** What [EventScheduler] runs once a debounced network event has settled. */
interface ScheduledEventTask {
    fun execute()
}
