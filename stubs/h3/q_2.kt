// Stand-in for ExoPlayer's LoadEventInfo (obfuscated h3.q_2; ExoPlayer is in no served package): one
// load of media or manifest data. [loadTaskId] numbers the loads ([f] hands out the numbers), [a] is
// what was read, [elapsedRealtimeMs] when the event happened, [loadDurationMs] how long the load had
// run and [e] how many bytes it had read.
package h3

import android.net.Uri
import java.util.concurrent.atomic.AtomicLong

class q_2(
    @JvmField val loadTaskId: Long,
    @JvmField val a: y3.m_2,
    @JvmField val uri: Uri,
    @JvmField val elapsedRealtimeMs: Long,
    @JvmField val loadDurationMs: Long,
    @JvmField val e: Long
) {
    companion object {
        /** The last load task id handed out. */
        @JvmField
        val f = AtomicLong()
    }

    override fun toString(): String = "LoadEventInfo($loadTaskId, $uri, $loadDurationMs ms, $e bytes)"
}
