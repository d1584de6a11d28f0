// Stand-in for the Firebase Remote Config activation step placed in this package (obfuscated
// r0_2; firebase-config is in no served package): makes the last fetched values the active ones
// when they are newer; the task finishes with whether they were.
package com.google.android.exoplayer2

import configstore.ConfigSnapshot
import configstore.ParameterReader
import firebase.FirebaseRemoteConfigClient
import tasks.BackgroundTask
import tasks.PendingTasks
import tasks.TaskContinuation

class r0_2(private val remoteConfig: FirebaseRemoteConfigClient) : TaskContinuation {
    override fun then(task: BackgroundTask?): Any? {
        val fetched = remoteConfig.fetchHandler.e.load().getResult() as ConfigSnapshot?
        val activeCache = remoteConfig.parameterReader.activeCache
        val active = ParameterReader.readSnapshot(activeCache)
        if (fetched == null || (active != null && !fetched.fetchTime.after(active.fetchTime))) {
            return PendingTasks.completed(false)
        }
        activeCache.put(fetched)
        return PendingTasks.completed(true)
    }
}
