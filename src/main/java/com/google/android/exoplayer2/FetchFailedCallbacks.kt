/*
 * Adapts one target object to a fetch-failure callback and to listener-event dispatch. Each
 * callback casts target, so which callbacks work depends on what target holds.
 */
package com.google.android.exoplayer2

import listeners.ListenerSet
import remoteconfig.FetchListener
import source.MediaSourceEvents
import tasks.FailureListener

class FetchFailedCallbacks(val target: Any?, val eventType: Int) : ListenerSet.Event, MediaSourceEvents.Listener, FailureListener {
    /**
     * The exception message is not passed on, and a null target drops the failure silently.
     */
    override fun onFailure(e: Exception) {
        val listener = target as FetchListener?
        e.message
        listener?.apply {
            e.message
            onFetchFailed()
        }
    }

    override fun invoke(value: Any?) {
        // Event type 0 passes the listener target's n; any other value passes target itself.
        when (eventType) {
            0 -> {
                (value as d2_2.b_2).q0((target as a2_2).n)
            }
            else -> {
                (value as d2_2.b_2).R(target as o_2)
            }
        }
    }
}
