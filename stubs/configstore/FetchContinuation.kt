// Stand-in for the Firebase Remote Config fetch step (renamed; firebase-config is in no served
// package): given the task of the last fetched snapshot, keeps that snapshot while it is younger
// than the minimum fetch interval, else fetches new values and stores them.
package configstore

import com.google.firebase.remoteconfig.internal.a_2
import org.json.JSONArray
import org.json.JSONObject
import tasks.BackgroundTask
import tasks.PendingTasks
import tasks.TaskContinuation
import java.util.Date

class FetchContinuation(
    private val fetchHandler: a_2,
    private val minimumFetchIntervalSeconds: Long
) : TaskContinuation {
    override fun then(task: BackgroundTask?): Any? {
        val cached = task?.getResult() as ConfigSnapshot?
        val now = Date()
        if (cached != null && now.time - cached.fetchTime.time < minimumFetchIntervalSeconds * 1000L) {
            return PendingTasks.completed(cached)
        }
        return fetchHandler.e.put(ConfigSnapshot(fetchHandler.fetchValues(), now, JSONArray(), JSONObject()))
    }
}
