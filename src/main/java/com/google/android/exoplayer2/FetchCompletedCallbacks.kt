package com.google.android.exoplayer2

import listeners.ListenerSet
import remoteconfig.FetchListener
import tasks.BackgroundTask
import tasks.CompleteListener

class FetchCompletedCallbacks(val target: Any?, val eventType: Int) : ListenerSet.Event, CompleteListener {
    /**
     * The success flag is ignored. The listener gets onFetchCompleted either way, and nothing
     * happens when target is null.
     */
    override fun onComplete(task: BackgroundTask) {
        val listener = target as FetchListener?
        task.isSuccessful()
        listener?.apply {
            onFetchCompleted()
        }
    }

    override fun invoke(value: Any?) {
        when (eventType) {
            0 -> {
                (value as d2_2.b_2).t0(a1_2.j((target as a2_2)))
            }
            else -> {
                (value as d2_2.b_2).g0(target as List<h1>)
            }
        }
    }
}
