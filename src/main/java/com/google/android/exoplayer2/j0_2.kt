package com.google.android.exoplayer2

import listeners.ListenerSet
import remoteconfig.FetchListener
import tasks.BackgroundTask
import tasks.CompleteListener

class j0_2(val l: Any?, val c: Int) : ListenerSet.Event, CompleteListener {
    /**
     * The success flag is ignored. The listener gets onFetchCompleted either way, and nothing
     * happens when l is null.
     */
    override fun onComplete(task: BackgroundTask) {
        val listener = l as FetchListener?
        task.isSuccessful()
        listener?.apply {
            onFetchCompleted()
        }
    }

    override fun invoke(value: Any?) {
        when (c) {
            0 -> {
                (value as d2_2.b_2).t0(a1_2.j((l as a2_2)))
            }
            else -> {
                (value as d2_2.b_2).g0(l as List<h1>)
            }
        }
    }
}
