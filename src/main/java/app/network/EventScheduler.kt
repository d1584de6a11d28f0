/*
 * Debounces network state updates so that each of five kinds runs its task at most once per burst.
 * onEvent passes the update to schedule, which cancels that kind's pending future and submits a
 * job to the executor. The job sleeps for waitMillis, runs the task registered for that kind, and
 * then clears that kind's future field. The task and future fields are shared between the caller's
 * thread and the executor's threads. Update kinds other than these five are ignored.
 */
package app.network

import java.util.concurrent.Future
import java.util.concurrent.ThreadPoolExecutor

class EventScheduler (val executor: ThreadPoolExecutor) {
    /**
     * Delay in milliseconds before a task runs. If two events of one kind arrive while the first
     * job is still sleeping, only the second job runs its task.
     */
    val waitMillis: Long = 4000
    /**
     * Tasks are assigned from outside this class. If a task is null, its job sleeps and then does
     * nothing.
     */
    var cellularConnectedTask: ScheduledEventTask? = null
    var wifiConnectedTask: ScheduledEventTask? = null
    var cellInfoTask: ScheduledEventTask? = null
    var connectivityChangeTask: ScheduledEventTask? = null
    var physicalChannelConfigTask: ScheduledEventTask? = null

    /**
     * Each field holds the pending job for one kind. It is null before the first event and after
     * that job has finished.
     */
    var cellularConnectedFuture: Future<*>? = null
    var wifiConnectedFuture: Future<*>? = null
    var cellInfoFuture: Future<*>? = null
    var connectivityChangeFuture: Future<*>? = null
    var physicalChannelConfigFuture: Future<*>? = null

    /**
     * Stores the returned future in the matching field so that the next event of the same kind can
     * cancel it.
     */
    fun onEvent(event: NetworkStateUpdate) {
        when (event) {
            NetworkStateUpdate.CELLULAR_CONNECTED_STATE_UPDATED -> cellularConnectedFuture = schedule(
                event, this.cellularConnectedFuture
            )

            NetworkStateUpdate.WIFI_CONNECTED_STATE_UPDATED -> wifiConnectedFuture = schedule(
                event, this.wifiConnectedFuture
            )

            NetworkStateUpdate.CELL_INFO -> cellInfoFuture = schedule(
                event, this.cellInfoFuture
            )

            NetworkStateUpdate.CONNECTIVITY_CHANGE_UPDATED -> connectivityChangeFuture = schedule(
                event, this.connectivityChangeFuture
            )

            NetworkStateUpdate.PHYSICAL_CHANNEL_CONFIG -> physicalChannelConfigFuture = schedule(
                event, this.physicalChannelConfigFuture
            )

            else -> { }
        }
    }

    /**
     * cancel(true) interrupts a job that is still sleeping, so Thread.sleep throws and that job
     * ends before reaching its task. For example, events at 0 s and 3 s cancel the first job, and
     * the task runs once, at about 7 s.
     */
    fun schedule(networkEvent: NetworkStateUpdate, activeFuture: Future<*>?
    ): Future<*> {
        if (activeFuture != null) {
            activeFuture.cancel(true)
        }

        // Runs the event's task after waitMillis; a newer event of the same kind cancels the pending one
        return executor.submit(Runnable {
            Thread.sleep(waitMillis)

            when (networkEvent) {
                NetworkStateUpdate.CELLULAR_CONNECTED_STATE_UPDATED -> cellularConnectedTask?.execute()
                NetworkStateUpdate.WIFI_CONNECTED_STATE_UPDATED -> wifiConnectedTask?.execute()
                NetworkStateUpdate.CELL_INFO -> cellInfoTask?.execute()
                NetworkStateUpdate.CONNECTIVITY_CHANGE_UPDATED -> connectivityChangeTask?.execute()
                NetworkStateUpdate.PHYSICAL_CHANNEL_CONFIG -> physicalChannelConfigTask?.execute()
                else -> { }
            }

            // Clears the field so that a later event finds nothing to cancel. If execute throws,
            // this step does not run.
            when (networkEvent) {
                NetworkStateUpdate.CELLULAR_CONNECTED_STATE_UPDATED -> cellularConnectedFuture = null
                NetworkStateUpdate.WIFI_CONNECTED_STATE_UPDATED -> wifiConnectedFuture = null
                NetworkStateUpdate.CELL_INFO -> cellInfoFuture = null
                NetworkStateUpdate.CONNECTIVITY_CHANGE_UPDATED -> connectivityChangeFuture = null
                NetworkStateUpdate.PHYSICAL_CHANNEL_CONFIG -> physicalChannelConfigFuture = null
                else -> { }
            }
        })
    }
}
