package com.google.android.exoplayer2

import listeners.ListenerSet
import remoteconfig.FetchListener
import source.MediaSourceEvents
import tasks.FailureListener

class k0_2(val l: Any?, val c: Int) : ListenerSet.Event, MediaSourceEvents.Listener, FailureListener {
    /**
     * The exception message is not passed on, and a null l drops the failure silently.
     */
    override fun onFailure(e: Exception) {
        val listener = l as FetchListener?
        e.message
        listener?.apply {
            e.message
            onFetchFailed()
        }
    }

    override fun invoke(value: Any?) {
        when (c) {
            0 -> {
                (value as d2_2.b_2).q0((l as a2_2).n)
            }
            else -> {
                (value as d2_2.b_2).R(l as o_2)
            }
        }
    }
}
