package app.network2

import java.util.Objects
import java.util.concurrent.Future
import java.util.concurrent.ThreadPoolExecutor

/**
 * Debounces network-state events so that each kind has at most one pending task, run waitMillis
 * after its latest event.
 */
class EventScheduler (val executor: ThreadPoolExecutor) {
    /**
     * Debounce window. For example, RSSI events at 0s, 1s and 2s run the task once, at about 6s.
     */
    val waitMillis: Long = 4000
    /**
     * A null task still debounces its event, but nothing runs when the wait ends.
     */
    var firstTask: ScheduledEventTask? = null
    var secondTask: ScheduledEventTask? = null
    var thirdTask: ScheduledEventTask? = null
    var fourthTask: ScheduledEventTask? = null
    var fifthTask: ScheduledEventTask? = null

    var firstFuture: Future<*>? = null
    var secondFuture: Future<*>? = null
    var thirdFuture: Future<*>? = null
    var fourthFuture: Future<*>? = null
    var fifthFuture: Future<*>? = null

    /**
     * Event kinds without a slot fall to else and are ignored.
     */
    fun onEvent(event: NetworkStateUpdate) {
        Objects.toString(event)
        when (event) {
            NetworkStateUpdate.CELLULAR_CONNECTED_STATE_UPDATED -> firstFuture = schedule(
                event, this.firstFuture
            )

            NetworkStateUpdate.WIFI_CONNECTED_STATE_UPDATED -> secondFuture = schedule(
                event, this.secondFuture
            )

            NetworkStateUpdate.CELL_INFO -> thirdFuture = schedule(
                event, this.thirdFuture
            )

            NetworkStateUpdate.CONNECTIVITY_CHANGE_UPDATED -> fourthFuture = schedule(
                event, this.fourthFuture
            )

            NetworkStateUpdate.PHYSICAL_CHANNEL_CONFIG -> fifthFuture = schedule(
                event, this.fifthFuture
            )

            else -> { }
        }
    }

    fun schedule(networkEvent: NetworkStateUpdate, activeFuture: Future<*>?
    ): Future<*> {
        // cancel(true) interrupts the older runnable, so if it is still sleeping it exits before
        // its task runs.
        if (activeFuture != null) {
            StringBuilder("Cancelling event for ").append(networkEvent)
            activeFuture.cancel(true)
        }

        // Runs the event's task after waitMillis; a newer event of the same kind cancels the pending one
        val futureToReturn: Future<*> = executor.submit(Runnable {
            StringBuilder("Start wait time for ").append(networkEvent)
            Thread.sleep(waitMillis)

            StringBuilder("Execute ").append(networkEvent).append(" event")
            when (networkEvent) {
                NetworkStateUpdate.CELLULAR_CONNECTED_STATE_UPDATED -> firstTask?.execute()
                NetworkStateUpdate.WIFI_CONNECTED_STATE_UPDATED -> secondTask?.execute()
                NetworkStateUpdate.CELL_INFO -> thirdTask?.execute()
                NetworkStateUpdate.CONNECTIVITY_CHANGE_UPDATED -> fourthTask?.execute()
                NetworkStateUpdate.PHYSICAL_CHANNEL_CONFIG -> fifthTask?.execute()
                else -> { }
            }

            // A runnable interrupted during sleep never reaches this, because the interrupt exits
            // at sleep.
            StringBuilder("Clear ").append(networkEvent).append(" event")
            when (networkEvent) {
                NetworkStateUpdate.CELLULAR_CONNECTED_STATE_UPDATED -> firstFuture = null
                NetworkStateUpdate.WIFI_CONNECTED_STATE_UPDATED -> secondFuture = null
                NetworkStateUpdate.CELL_INFO -> thirdFuture = null
                NetworkStateUpdate.CONNECTIVITY_CHANGE_UPDATED -> fourthFuture = null
                NetworkStateUpdate.PHYSICAL_CHANNEL_CONFIG -> fifthFuture = null
                else -> { }
            }
        })
        return futureToReturn
    }
}
