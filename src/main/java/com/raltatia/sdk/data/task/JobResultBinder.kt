package com.raltatia.sdk.data.task

import android.os.RemoteCallbackList
import android.os.RemoteException
import app.command.base.JobResultListener
import app.command.base.JobResultTest
import app.result.ResultData
import app.results.JobResultMapper

/**
 * The binder that TaskSdkService hands to the app: the app registers its JobResultListener with it,
 * and the task runs [report] their jobs' events to every listener registered, a job's result as
 * [text].
 */
class JobResultBinder(private val resultMapper: JobResultMapper) : JobResultTest.Stub() {

    private val listeners = RemoteCallbackList<JobResultListener>()

    override fun registerListener(p0: JobResultListener?) {
        listeners.register(p0)
    }

    override fun unregisterListener(p0: JobResultListener?) {
        listeners.unregister(p0)
    }

    /** [result] as the SDK stores it, or its header where it is stored as no JSON. */
    fun text(result: ResultData): String = resultMapper.revert(result) ?: result.toJsonString()

    /** Hands [event] to each registered listener; one whose process has gone is passed over. */
    @Synchronized
    fun report(event: (JobResultListener) -> Unit) {
        val count = listeners.beginBroadcast()
        try {
            for (i in 0 until count) {
                try {
                    event(listeners.getBroadcastItem(i))
                } catch (e: RemoteException) {
                }
            }
        } finally {
            listeners.finishBroadcast()
        }
    }
}
